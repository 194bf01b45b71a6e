/*
 * Steers a fake player along a path of block nodes, one step per tick call. tick turns the body
 * toward the next node and holds the forward input. It jumps on a sideways bump or to climb, and
 * advances once the fake stands in the node's block. moveTo replaces the path with one from
 * FakePlayerPathFinder (passing a limit of 64), and stop clears the path and zeroes the inputs.
 * Doors and fence gates along the route are opened and remembered, so tick can shut them once the
 * fake has moved on.
 */
package mivalor.patches;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public class FakePlayerMoveControl {
    private final FakePlayerEntity player;
    private FakePlayerPath currentPath;
    private boolean moving;
    /**
     * Positions of doors and gates this control opened itself; doors that were already open are
     * never added, so they are never closed here. Entries are stored as immutable copies so set
     * keys cannot change.
     */
    private final Set<BlockPos> openedDoors = new HashSet<>();

    public FakePlayerMoveControl(FakePlayerEntity player) {
        this.player = player;
    }

    /**
     * Must be called every tick for movement to happen; each call handles doors first, then
     * advances or steers.
     */
    public void tick() {
        // A finished or absent path leaves movement inputs as they are, clears the moving flag and
        // still closes the doors left behind.
        if (currentPath == null || currentPath.isDone()) {
            moving = false;
            closeOpenedDoors(player.level(), player.blockPosition());
            return;
        }
        // Don't clear the path while blocked — keep it so we can resume when unblocked
        if (player.movementBlocked) return;

        handleDoors();

        Vec3 nodePos = currentPath.getNextPos();
        double dx = nodePos.x - player.getX();
        double dz = nodePos.z - player.getZ();
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // 如果到达当前路径点（方块坐标改变），精确推进到下一个节点
        if (player.blockPosition().equals(BlockPos.containing(nodePos))) {
            currentPath.advance();
            if (currentPath.isDone()) {
                stop();
                return;
            }
            nodePos = currentPath.getNextPos();
            dx = nodePos.x - player.getX();
            dz = nodePos.z - player.getZ();
            hDist = Math.sqrt(dx * dx + dz * dz);
        }

        // 藤条/爬墙：下一节点在上方且同列时按跳跃键上爬
        BlockPos playerPos = player.blockPosition();
        var playerOnClimbable = player.level().getBlockState(playerPos).is(BlockTags.CLIMBABLE);
        var nodeIsClimbable = player.level().getBlockState(BlockPos.containing(nodePos)).is(BlockTags.CLIMBABLE);
        double dy = nodePos.y - player.getY();
        // Climbing applies only when the next node is higher and in the same column.
        // jumpFromGround runs each such tick to keep rising, and horizontal steering is skipped
        // that tick.
        if ((playerOnClimbable || nodeIsClimbable) && dy > 0
                && player.blockPosition().getX() == BlockPos.containing(nodePos).getX()
                && player.blockPosition().getZ() == BlockPos.containing(nodePos).getZ()) {
            player.jumpFromGround();
            moving = true;
            return;
        }

        if (hDist > 0) {
            Vec3 dir = new Vec3(dx / hDist, 0, dz / hDist);

            // Yaw follows the convention where 0 faces +Z: a node along +X (dx 1, dz 0) gives
            // atan2(-1, 0) = -90 degrees.
            double targetYaw = Math.toDegrees(Math.atan2(-dir.x, dir.z));
            player.setYRot((float) targetYaw);
            player.setYHeadRot(player.getYRot());

            // Full forward input with no strafe, aimed by the yaw set above; inputs persist across
            // early returns until stop zeroes them.
            player.zza = 1.0f;
            player.xxa = 0.0f;

            // Jumps only when on the ground and blocked sideways.
            if (player.horizontalCollision && player.onGround()) {
                player.jumpFromGround();
            }

            moving = true;
        }
    }

    /**
     * Opens a door or gate in the next node's block and in the fake's own block, then closes
     * remembered ones that are now out of reach.
     */
    private void handleDoors() {
        var level = player.level();
        if (level == null) return;

        Vec3 nodePos = currentPath.getNextPos();
        BlockPos doorPos = BlockPos.containing(nodePos);

        openDoor(level, doorPos);

        BlockPos playerPos = player.blockPosition();
        if (!playerPos.equals(doorPos)) openDoor(level, playerPos);

        closeOpenedDoors(level, playerPos);
    }

    /**
     * Opens only closed doors whose type can be opened by hand, and closed fence gates. Flag 3
     * makes setBlock notify neighbours and send the change to clients.
     */
    private void openDoor(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        boolean opened = false;
        if (state.getBlock() instanceof DoorBlock door && door.type().canOpenByHand()) {
            if (!state.getValue(BlockStateProperties.OPEN)) {
                level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, true), 3);
                opened = true;
            }
        } else if (state.getBlock() instanceof FenceGateBlock) {
            if (!state.getValue(BlockStateProperties.OPEN)) {
                level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, true), 3);
                opened = true;
            }
        }
        if (opened) openedDoors.add(pos.immutable());
    }

    /**
     * Closes each remembered door whose squared distance from the fake is over 1. A door in the
     * fake's block or a face neighbour (0 or 1) stays open; a diagonal one (2) closes. The block
     * is rechecked before closing, and the entry is dropped either way.
     */
    private void closeOpenedDoors(Level level, BlockPos playerPos) {
        Iterator<BlockPos> iter = openedDoors.iterator();
        while (iter.hasNext()) {
            BlockPos doorPos = iter.next();
            if (doorPos.distSqr(playerPos) > 1.0) {
                var state = level.getBlockState(doorPos);
                if (state.getBlock() instanceof DoorBlock || state.getBlock() instanceof FenceGateBlock) {
                    level.setBlock(doorPos, state.setValue(BlockStateProperties.OPEN, false), 3);
                }
                iter.remove();
            }
        }
    }

    /**
     * Plans from the fake's current block; false means no path was found, and any previous path is
     * already gone.
     */
    public boolean moveTo(BlockPos target) {
        return recompute(target);
    }

    public boolean moveTo(Entity target) {
        return moveTo(target.blockPosition());
    }

    public void stop() {
        currentPath = null;
        moving = false;
        player.zza = 0;
        player.xxa = 0;
    }

    public boolean isDone() {
        return currentPath == null || currentPath.isDone();
    }

    /**
     * Clears the old path first, so a failed search leaves no path at all; returns whether
     * findPath produced one.
     */
    private boolean recompute(BlockPos target) {
        currentPath = null;
        currentPath = FakePlayerPathFinder.findPath(
                player.level(), player.blockPosition(), target, 64
        );
        return currentPath != null;
    }
}
