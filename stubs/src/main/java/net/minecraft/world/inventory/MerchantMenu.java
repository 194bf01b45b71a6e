// Stand-in for Minecraft's MerchantMenu: a villager's offers for the trade screen.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final MerchantOffers offers;

    /**
     * Adds no slots, unlike Minecraft, which adds payment, result and inventory slots.
     */
    public MerchantMenu(int id, Inventory playerInv, MerchantOffers offers) {
        super(MenuType.MERCHANT, id);
        this.offers = offers;
    }

    public MerchantOffers getOffers() { return offers; }

    @Override public boolean stillValid(Player player) { return true; }

    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
