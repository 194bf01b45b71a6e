/*
 * Makes an active fake that is neither following nor trading roam near its position. It alternates
 * 100 ticks of walking toward a random point with 100 ticks of standing still. Each point is
 * chosen by sampling up to 20 spots within 16 blocks horizontally at the fake's own height and
 * taking the first one isSafeDestination accepts.
 */
package mivalor.patches;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FakePlayerGoalWander extends FakePlayerGoal {
    private static final int CYCLE_TICKS = 100;
    private static final double WANDER_RANGE = 16.0;

    private int timer;
    private boolean walking;

    public FakePlayerGoalWander(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public boolean canUse() {
        return fake.isActive() && !fake.isFollowMode() && !fake.isTradeMode();
    }

    @Override
    public boolean canContinueToUse() {
        return fake.isActive() && !fake.isFollowMode() && !fake.isTradeMode();
    }

    @Override
    public void start() {
        timer = 0;
        walking = true;
        pickNewTarget();
    }

    @Override
    public void tick() {
        // timer counts up from the 0 set in start. Because start already picked a target, the
        // first toggle at tick 100 stops movement and the next one picks a new point.
        timer++;

        if (timer >= CYCLE_TICKS) {
            timer = 0;
            walking = !walking;

            if (walking) {
                pickNewTarget();
            } else {
                fake.navigation.stop();
            }
        }
    }

    @Override
    public void stop() {
        fake.navigation.stop();
    }

    private void pickNewTarget() {
        BlockPos target = pickRandomTarget(fake.blockPosition(), WANDER_RANGE);
        if (target != null) {
            fake.navigation.moveTo(target);
        }
    }

    private BlockPos pickRandomTarget(BlockPos center, double range) {
        for (int attempt = 0; attempt < 20; attempt++) {
            // nextDouble in [0,1) gives (d - 0.5) * 32 in [-16, 16), and the int cast truncates
            // toward zero, so each offset lies in -16..15.
            int rx = (int) ((fake.getRandom().nextDouble() - 0.5) * range * 2);
            int rz = (int) ((fake.getRandom().nextDouble() - 0.5) * range * 2);

            BlockPos target = center.offset(rx, 0, rz);
            // The fake's current height is used, so only spots on its own level are tried.
            int y = fake.blockPosition().getY();
            BlockPos pos = new BlockPos(target.getX(), y, target.getZ());

            if (isSafeDestination(pos)) {
                return pos;
            }
        }

        // After 20 rejected samples, a point up to 2 blocks away on each axis is returned without
        // the safety checks.
        return fake.blockPosition().offset(
            fake.getRandom().nextInt(5) - 2,
            0,
            fake.getRandom().nextInt(5) - 2
        );
    }

    private boolean isSafeDestination(BlockPos pos) {
        Level level = fake.level();
        if (!level.isInWorldBounds(pos)) return false;

        BlockState ground = level.getBlockState(pos.below());
        BlockState body = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());

        // Rejects a nether or end portal anywhere in the 7 by 7 ring at body height around the
        // spot, which is 48 positions. End gateways are checked only in the body block below.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockState s = level.getBlockState(pos.offset(dx, 0, dz));
                if (s.getBlock() instanceof NetherPortalBlock
                        || s.getBlock() instanceof EndPortalBlock) return false;
            }
        }

        if (body.getBlock() instanceof NetherPortalBlock
                || body.getBlock() instanceof EndPortalBlock
                || body.getBlock() instanceof EndGatewayBlock) return false;

        if (body.liquid()) return false;
        if (ground.getBlock() == Blocks.LAVA || ground.getBlock() == Blocks.MAGMA_BLOCK) return false;
        if (body.getBlock() == Blocks.CACTUS
                || body.getBlock() == Blocks.SWEET_BERRY_BUSH
                || body.getBlock() == Blocks.FIRE
                || body.getBlock() == Blocks.SOUL_FIRE) return false;

        // Air ground and a solid body or head block are rejected, so the spot needs something
        // underneath and two blocks of non-solid space.
        if (ground.isAir()) return false;

        if (body.isSolid() || head.isSolid()) return false;

        return true;
    }
}
