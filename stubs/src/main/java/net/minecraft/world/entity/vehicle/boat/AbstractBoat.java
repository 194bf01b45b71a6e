// Stand-in for Minecraft's AbstractBoat: a boat a player can board.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractBoat extends Entity {
    /**
     * Unlike Minecraft, boarding ignores how long the boat has been out of control.
     */
    public AbstractBoat(EntityType<?> type, Level level) { super(type, level); }

    @Override public boolean isPickable() { return !isRemoved(); }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (player.isShiftKeyDown() || player.isPassenger()) return InteractionResult.PASS;
        return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
