// Stand-in for Minecraft's Villager: a mob with a profession and trade offers; players open its trades.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    /**
     * The data holds no villager type, which Minecraft's VillagerData also carries.
     */
    private VillagerData villagerData = new VillagerData(VillagerProfession.holder(VillagerProfession.NONE), 1);
    private final MerchantOffers offers = new MerchantOffers();

    public Villager(EntityType<?> type, Level level) { super(type, level); }

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { villagerData = data; }
    public MerchantOffers getOffers() { return offers; }
    /**
     * Only counts a use here; Minecraft's villager also gains trade experience and gives the
     * player experience.
     */
    public void notifyTrade(MerchantOffer offer) { offer.increaseUses(); }

    /** A villager with a profession and offers opens its trade menu. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive() || offers.isEmpty() || villagerData.profession().is(VillagerProfession.NONE)) return InteractionResult.PASS;
        String title = villagerData.profession().value().name();
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv, offers), Component.literal(title)));
        return InteractionResult.SUCCESS;
    }
}
