// Stand-in for Minecraft's FishingRodItem: casts a hook, or reels the cast hook in.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties p) { super(p); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = held(player, hand);
        if (player.fishing != null) hurt(rod, player.fishing.retrieve(rod), player);
        else level.addFreshEntity(new FishingHook(player, level));
        return InteractionResult.SUCCESS;
    }
}
