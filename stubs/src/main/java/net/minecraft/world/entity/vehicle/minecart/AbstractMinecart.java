// Stand-in for Minecraft's AbstractMinecart: a minecart an entity can ride.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractMinecart extends Entity {
    public AbstractMinecart(EntityType<?> type, Level level) { super(type, level); }

    @Override public boolean isPickable() { return !isRemoved(); }
    /**
     * Fixed at 0.04 even in water, where Minecraft's minecart uses a lower gravity.
     */
    @Override protected double getGravity() { return 0.04; }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (player.isShiftKeyDown() || player.isPassenger()) return InteractionResult.PASS;
        return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
