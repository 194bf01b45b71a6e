/*
 * Lets a fake player in break mode mine the block under its crosshair, adding the block's per-tick
 * destroy progress until the total reaches 1. The crack overlay is updated under the entity's id,
 * and the block is then broken through the game mode. Changing target, breaking the block or
 * looking at nothing clears the overlay and resets progress.
 */
package mivalor.patches;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorBreak extends BehaviorBase {

    /**
     * The block currently being mined, or null when none is. Its progress only carries over
     * between ticks while the ray keeps hitting this same position.
     */
    private BlockPos miningPos;
    private float miningProgress;

    public BehaviorBreak(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isBreakMode()) return;
        if (fake.isBackpackViewed()) return;

        Vec3 start = fake.getEyePosition();
        Vec3 look = fake.getLookAngle();
        Vec3 end = start.add(look.scale(fake.blockInteractionRange()));

        BlockHitResult blockHit = fake.level().clip(new ClipContext(start, end,
            ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, fake));

        if (blockHit.getType() == HitResult.Type.BLOCK) {
            BlockPos hitPos = blockHit.getBlockPos();
            BlockState state = fake.level().getBlockState(hitPos);
            if (state.isAir()) return;

            var inv = fake.getInventory();
            if (inv.getItem(0).isEmpty()) {
                equipBestToolForBlock(state, hitPos);
            }

            // New target: clear the crack overlay on the old block and start over
            if (!hitPos.equals(miningPos)) {
                if (miningPos != null) {
                    fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
                }
                miningPos = hitPos;
                miningProgress = 0.0f;
                fake.level().destroyBlockProgress(fake.getId(), hitPos, 0);
                // Attacking the block once on a new target runs the block's own attack reaction,
                // as a player's first hit would.
                state.attack(fake.level(), hitPos, fake);
            }

            miningProgress += state.getDestroyProgress(fake, fake.level(), hitPos);
            // The crack stage is progress times ten, capped at 9. For example, at 0.15 per tick
            // the stage is 4 after three ticks (0.45), and the block breaks on the seventh tick
            // (1.05).
            fake.level().destroyBlockProgress(fake.getId(), miningPos, Math.min((int) (miningProgress * 10), 9));

            if (miningProgress >= 1.0f) {
                fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
                fake.gameMode.destroyBlock(hitPos);
                // Clearing the target means the next block at this position starts again from zero
                // progress with a fresh attack.
                miningPos = null;
            }

            fake.swing(InteractionHand.MAIN_HAND);
        } else if (miningPos != null) {
            fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
            miningPos = null;
            miningProgress = 0.0f;
        }
    }
}
