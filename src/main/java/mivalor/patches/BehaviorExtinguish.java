/*
 * While in build mode and with its backpack not being viewed, the fake player puts out fire and
 * soul fire every 10 ticks. It checks the 3x3 square around its feet, at its own height only.
 */
package mivalor.patches;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BehaviorExtinguish extends BehaviorBase {

    public BehaviorExtinguish(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isBuildMode()) return;
        if (fake.isBackpackViewed()) return;
        if (fake.tickCount % 10 != 0) return;

        Level level = fake.level();
        // With no level there are no blocks to check.
        if (level == null) return;

        BlockPos center = fake.blockPosition();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() == Blocks.FIRE
                        || state.getBlock() == Blocks.SOUL_FIRE) {
                    // Hits the fire's block state and swings the main hand before gameMode
                    // destroys the block at pos.
                    state.attack(fake.level(), pos, fake);
                    fake.swing(InteractionHand.MAIN_HAND);
                    fake.gameMode.destroyBlock(pos);
                }
            }
        }
    }
}
