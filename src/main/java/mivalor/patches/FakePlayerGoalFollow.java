/*
 * Walks the fake toward the player it follows and teleports it across long gaps. The goal applies
 * only while the fake is active and in follow mode with a living target more than 5 blocks away.
 * canContinueToUse repeats the same test, so the goal ends once the fake is within 5 blocks, and
 * stop then halts navigation.
 */
package mivalor.patches;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FakePlayerGoalFollow extends FakePlayerGoal {
    private static final double STOP_DISTANCE = 5.0;
    private static final double TELEPORT_DISTANCE = 32.0;
    private static final double STORAGE_PRIORITY_RANGE = 5.0;

    public FakePlayerGoalFollow(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public boolean canUse() {
        if (!fake.isActive() || !fake.isFollowMode()) return false;
        Player following = fake.getFollowing();
        if (following == null || !following.isAlive()) return false;
        // 收纳模式下已在收纳范围内 → 让行给收纳
        if (fake.isStorageMode() && fake.distanceToSqr(following) <= STORAGE_PRIORITY_RANGE * STORAGE_PRIORITY_RANGE) {
            return false;
        }
        return fake.distanceToSqr(following) > STOP_DISTANCE * STOP_DISTANCE;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        Player following = fake.getFollowing();
        if (following != null) {
            fake.navigation.moveTo(following.blockPosition());
        }
    }

    @Override
    public void tick() {
        Player following = fake.getFollowing();
        if (following == null) return;

        // Every 100 ticks, a different dimension or a gap over 32 blocks triggers a teleport to
        // the player's position and rotation. This only happens while the player stands on the
        // ground; otherwise walking continues.
        if (fake.tickCount % 100 == 0) {
            ResourceKey<Level> fakeDim = fake.level().dimension();
            ResourceKey<Level> followDim = following.level().dimension();
            if (fakeDim != followDim || fake.distanceToSqr(following) > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
                if (following.onGround()) {
                    Vec3 pos = following.position();
                    fake.teleportTo((ServerLevel) following.level(), pos.x, pos.y, pos.z,
                        Set.of(), following.getYRot(), following.getXRot(), true);
                    // Returning skips the path request for this tick, since the fake has just been
                    // moved.
                    return;
                }
            }
        }

        // The path to the player's block is refreshed every 20 ticks or whenever navigation is
        // idle.
        if (fake.tickCount % 20 == 0 || fake.navigation.isDone()) {
            fake.navigation.moveTo(following.blockPosition());
        }
    }

    @Override
    public void stop() {
        fake.navigation.stop();
    }
}
