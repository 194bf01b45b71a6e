/*
 * Keeps a fake player's bed target and walks the fake there to sleep. When a player goes to sleep
 * in the overworld, onPlayerSleep visits each fake on the server's player list. For every active,
 * awake overworld fake whose BehaviorSleep has no target, it looks for the closest bed head within
 * 32 blocks, stores it with setTarget and tells the sleeper the result. On even ticks, tick then
 * navigates toward the stored bed until it is close enough, calls startSleepInBed once and clears
 * the target. Going inactive, leaving the overworld or already sleeping also clears the target.
 */
package mivalor.patches;

import mivalor.utils.Messenger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

public class BehaviorSleep extends BehaviorBase {
    /**
     * Head-block position of the chosen bed. Null means there is nothing to do, and onPlayerSleep
     * only assigns a new bed while this is null.
     */
    private BlockPos target;

    public BehaviorSleep(FakePlayerEntity fake) {
        super(fake);
    }

    /// 设置要睡觉的床位置。
    public void setTarget(BlockPos pos) {
        this.target = pos;
    }

    /// 是否有待执行的睡觉目标。
    public boolean hasTarget() {
        return target != null;
    }

    @Override
    public void tick() {
        // Odd tick counts return at once, so the rest runs every second tick.
        if (fake.tickCount % 2 != 0) return;

        // 1. 基础激活检查
        if (!fake.isActive()) {
            this.target = null;
            return;
        }
        if (target == null) return;

        // 2. 只在主世界睡觉
        if (fake.level().dimension() != Level.OVERWORLD) {
            this.target = null;
            return;
        }

        // 3. 已经在睡觉时清除目标
        if (fake.isSleeping()) {
            this.target = null;
            return;
        }

        // This is a squared distance between block positions. The 2.5 limit below accepts a bed
        // one block away on two axes (1+1=2) but not on all three (1+1+1=3).
        double dist = fake.blockPosition().distSqr(target);

        // 4. 足够靠近则上床，否则导航过去
        if (dist <= 2.5) {
            // The target is dropped right after this single call, whatever its outcome, so nothing
            // here tries the same bed again until onPlayerSleep sets one.
            fake.startSleepInBed(target);
            this.target = null;
        } else if (fake.navigation.isDone()) {
            // A path is requested only when navigation is idle, so a running path is not restarted
            // on every pass.
            fake.navigation.moveTo(target);
        }
    }

    /// 扫描中心点周围 radius 范围内的最近床头。
    public static BlockPos findNearestBed(Level level, BlockPos center, int radius) {
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        // Scans the full cube of (2r+1)^3 positions, which is 274,625 for the radius 32 used
        // below. A negative radius scans nothing and returns null.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    mutable.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                    BlockState state = level.getBlockState(mutable);
                    if (state.is(BlockTags.BEDS) && state.getValue(BedBlock.PART) == BedPart.HEAD) {
                        double distSq = center.distSqr(mutable);
                        // Strict less-than keeps the first bed met in x, y, z order when two are
                        // equally close.
                        if (distSq < nearestDist) {
                            nearestDist = distSq;
                            // The mutable position is reused on every step, so an immutable copy
                            // is stored.
                            nearest = mutable.immutable();
                        }
                    }
                }
            }
        }
        return nearest;
    }

    /// 玩家在主世界睡觉时，为主世界中活跃的假人寻找附近的床并设置目标。
    public static void onPlayerSleep(Player sleeper) {
        Level level = sleeper.level();
        if (level.dimension() != Level.OVERWORLD) return;
        if (level.getServer() == null) return;

        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            if (!(p instanceof FakePlayerEntity fake)) continue;
            if (!fake.isAlive() || !fake.isActive()) continue;
            if (fake.level().dimension() != Level.OVERWORLD) continue;

            BehaviorSleep behavior = null;
            for (BehaviorBase b : fake.behaviors) {
                if (b instanceof BehaviorSleep bs) { behavior = bs; break; }
            }
            // Fakes without a sleep behavior, or already holding a target, are skipped so an
            // earlier search is not overwritten.
            if (behavior == null || behavior.target != null) continue;
            if (fake.isSleeping()) continue;

            BlockPos bed = findNearestBed(level, fake.blockPosition(), 32);
            if (bed != null) {
                behavior.setTarget(bed);
                sleeper.sendSystemMessage(Messenger.c(
                    "c 假人", "c " + fake.getGameProfile().name(),
                    "w ：找到床，准备睡觉"));
            } else {
                sleeper.sendSystemMessage(Messenger.c(
                    "c 假人", "c " + fake.getGameProfile().name(),
                    "w ：", "y 附近没有床"));
            }
        }
    }
}
