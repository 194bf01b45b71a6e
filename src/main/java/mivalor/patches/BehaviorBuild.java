/*
 * Drives a fake player in build mode so that it mines blocks near it and walls in hostile Wardens
 * with cobblestone. Every tick, mineBlock picks the nearest block matching a hotbar item, or else
 * cobblestone, walks to it and breaks it over several ticks. Mining pauses whenever the melee,
 * ranged or trap behavior has a target. On every 20th tick the trap path runs: findTarget, then
 * isTrapped, hasCobblestone and a line-of-sight check, then either walking closer or trapMob,
 * which places cobblestone around the mob. Targets and mining state persist across ticks, and the
 * crack overlay keyed to the fake's id is cleared with stage -1 whenever mining is dropped.
 */
package mivalor.patches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorBuild extends BehaviorBase {
    /**
     * Radius used both to pick a trap target and to keep it on later scans.
     */
    private static final double SCAN_RANGE = 4;
    private static final double PLACE_RANGE = 4;
    /**
     * Cast to int 16 in findTargetBlock, giving a 33-block cube.
     */
    private static final double MINE_SCAN_RANGE = 16;

    private LivingEntity target;
    /**
     * Null means no block is chosen. miningBlock is the type expected at this position, and
     * miningProgress sums the per-tick break fractions until it reaches 1.
     */
    private BlockPos miningPos;
    private float miningProgress;
    private Block miningBlock;
    /**
     * Set once the pitch has been levelled after a failed search, so that it is not set again
     * every tick.
     */
    private boolean lookReset;

    public BehaviorBuild(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // Leaving build mode drops every bit of state and clears the crack overlay, so no
        // half-broken block stays shown.
        if (!fake.isBuildMode()) {
            target = null;
            if (miningPos != null) fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
            miningPos = null;
            miningBlock = null;
            lookReset = false;
            return;
        }

        if (fake.isBackpackViewed()) return;

        // Mining runs on every tick; the trap logic below runs only on every 20th tick.
        mineBlock();

        if (fake.tickCount % 20 != 0) return;

        // A target is kept only while it is alive, on the ground and within SCAN_RANGE; otherwise
        // a new scan runs, which may return null.
        if (target == null || !target.isAlive() || !target.onGround()
            || !isMobInRange(target, SCAN_RANGE)) {
            target = findTarget();
            if (target == null) return;
        }

        // An enclosed target stays set, so mineBlock keeps pausing while it lives.
        if (isTrapped(target)) return;

        if (!hasCobblestone()) return;

        if (!hasLineOfSight(target)) return;

        // Squared distance from the eye to the nearest point of the box, so it is compared with
        // 4*4 = 16.
        double dist = target.getBoundingBox().distanceToSqr(fake.getEyePosition());
        if (dist > PLACE_RANGE * PLACE_RANGE) {
            if (fake.isActive()) {
                fake.navigation.moveTo(target.blockPosition());
            }
            return;
        }
        trapMob(target);
    }

    private void mineBlock() {
        // Mining pauses while any combat behavior has a target
        if (fake.behaviorMelee.hasTarget() || fake.behaviorRanged.hasTarget() || target != null) {
            if (miningPos != null) {
                fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
                miningPos = null;
                miningProgress = 0;
            }
            return;
        }

        // A new block is chosen when none is set or the block at the position is no longer the
        // expected type.
        if (miningPos == null || !fake.level().getBlockState(miningPos).is(miningBlock)) {
            miningPos = null;
            // Prefer blocks matching hotbar items (slots 8 down to 1), then cobblestone
            for (int i = 8; i >= 1; i--) {
                ItemStack stack = fake.getInventory().getItem(i);
                if (!stack.isEmpty()) {
                    // Items with no block form map to AIR and are passed over.
                    Block block = Block.byItem(stack.getItem());
                    if (block != Blocks.AIR) {
                        miningPos = findTargetBlock(block.defaultBlockState());
                        if (miningPos != null) {
                            miningBlock = block;
                            break;
                        }
                    }
                }
            }
            if (miningPos == null) {
                miningBlock = Blocks.COBBLESTONE;
                miningPos = findTargetBlock(miningBlock.defaultBlockState());
            }
            if (miningPos == null) {
                if (!lookReset) {
                    fake.setXRot(0);
                    lookReset = true;
                }
                return;
            }
            lookReset = false;
            miningProgress = 0;
        }

        double dx = miningPos.getX() + 0.5 - fake.getX();
        double dz = miningPos.getZ() + 0.5 - fake.getZ();
        // Yaw 0 faces +Z; for example dx=1, dz=0 gives atan2(-1,0) = -90 degrees, facing +X. Pitch
        // is left unchanged.
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setYHeadRot(fake.getYRot());

        int dy = miningPos.getY() - fake.blockPosition().getY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        // The fake walks when the block is more than 4 above its feet or more than 4 away
        // horizontally; depth below is not limited here.
        if (dy > 4 || hDist > 4) {
            // Repathing only when the path is done or on every 20th tick avoids replanning on
            // every tick.
            if (fake.isActive()
                && (fake.navigation.isDone() || fake.tickCount % 20 == 0)) {
                fake.navigation.moveTo(miningPos);
            }
            return;
        }

        BlockState state = fake.level().getBlockState(miningPos);
        // The block may have changed while the fake was walking.
        if (!state.is(miningBlock)) {
            miningPos = null;
            return;
        }

        double progress = state.getDestroyProgress(fake, fake.level(), miningPos);
        // A block this player cannot break yields no progress, so it is abandoned.
        if (progress <= 0) {
            miningPos = null;
            miningProgress = 0;
            return;
        }

        // On the first tick at a block, the fake shows stage 0, fires the block's attack hook and
        // picks a tool. This tick's progress was already computed, so the tool only speeds up
        // later ticks.
        if (miningProgress == 0) {
            fake.level().destroyBlockProgress(fake.getId(), miningPos, 0);
            state.attack(fake.level(), miningPos, fake);
            equipBestToolForBlock(state, miningPos);
        }

        // Example: 0.25 per tick shows stages 2, 5 and 7, then 1.0 gives min(10, 9) = 9 and breaks
        // the block on the fourth tick.
        miningProgress += progress;
        fake.level().destroyBlockProgress(fake.getId(), miningPos, Math.min((int)(miningProgress * 10), 9));

        if (miningProgress >= 1) {
            fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
            fake.gameMode.destroyBlock(miningPos);
            miningPos = null;
        }
        fake.swing(InteractionHand.MAIN_HAND);
    }

    /**
     * Checks every position in the cube around the feet and returns the nearest by squared
     * distance, or null if none matches. Only the block type is compared, and ties keep the first
     * found in dx, dy, dz order.
     */
    private BlockPos findTargetBlock(BlockState state) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos center = fake.blockPosition();
        int range = (int) MINE_SCAN_RANGE;
        for (int dx = -range; dx <= range; dx++)
            for (int dy = -range; dy <= range; dy++)
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (fake.level().getBlockState(pos).is(state.getBlock())) {
                        double dist = center.distSqr(pos);
                        if (dist < bestDist) {
                            bestDist = dist;
                            best = pos;
                        }
                    }
                }
        return best;
    }

    /**
     * Only Wardens pass: non-player, alive, on the ground, unnamed, not in a boat, tied to a
     * player by target or last hurt or attacker, and visible. The nearest box under 16 squared
     * distance from the eye wins.
     */
    private LivingEntity findTarget() {
        LivingEntity closest = null;
        double closestSq = SCAN_RANGE * SCAN_RANGE;
        for (Entity entity : fake.level().getEntities(fake,
            new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(SCAN_RANGE))) {
            if (entity instanceof Player) continue;
            if (!(entity instanceof LivingEntity living)) continue;
            if (!living.isAlive() || !living.onGround()) continue;
            if (!(living instanceof Warden)) continue;
            if (living.hasCustomName()) continue;
            if (living.getVehicle() instanceof AbstractBoat) continue;
            // && binds tighter than ||, so the Mob cast applies only to the first clause.
            if (living instanceof Mob mob && mob.getTarget() instanceof Player
                || living.getLastHurtByMob() instanceof Player
                || living.getLastAttacker() instanceof Player) {
                if (hasLineOfSight(living)) {
                    double dist = living.getBoundingBox().distanceToSqr(fake.getEyePosition());
                    if (dist < closestSq) {
                        closestSq = dist;
                        closest = living;
                    }
                }
            }
        }
        return closest;
    }

    /**
     * Returns true when every wall position holds cobblestone, including when the list is empty.
     */
    private boolean isTrapped(LivingEntity mob) {
        List<BlockPos> walls = getWallPositions(mob);
        for (BlockPos w : walls) {
            if (!fake.level().getBlockState(w).is(Blocks.COBBLESTONE))
                return false;
        }
        return true;
    }

    private void trapMob(LivingEntity mob) {
        if (!equipCobblestone()) return;

        // Only replaceable positions get a block; solid ones count as already walled only if they
        // are cobblestone.
        for (BlockPos w : getWallPositions(mob)) {
            if (!fake.level().getBlockState(w).canBeReplaced())
                continue;
            placeBlock(w);
        }
    }

    // Two-high ring of positions surrounding the mob's bounding box
    private List<BlockPos> getWallPositions(LivingEntity mob) {
        // Example: a box with x from 0.2 to 1.1 spans columns 0 and 1, so walls go at x=-1 and
        // x=2, and z walls cover both columns. Corners are not included.
        AABB box = mob.getBoundingBox();
        int minX = (int) Math.floor(box.minX);
        int maxX = (int) Math.floor(box.maxX);
        int minZ = (int) Math.floor(box.minZ);
        int maxZ = (int) Math.floor(box.maxZ);
        // Only two layers are built from the feet up, whatever the mob's height.
        int yBase = (int) Math.floor(box.minY);

        List<BlockPos> result = new ArrayList<>();
        for (int y = 0; y < 2; y++) {
            for (int x = minX; x <= maxX; x++) {
                addWallIfClear(result, new BlockPos(x, yBase + y, minZ - 1), mob);
                addWallIfClear(result, new BlockPos(x, yBase + y, maxZ + 1), mob);
            }
            for (int z = minZ; z <= maxZ; z++) {
                addWallIfClear(result, new BlockPos(minX - 1, yBase + y, z), mob);
                addWallIfClear(result, new BlockPos(maxX + 1, yBase + y, z), mob);
            }
        }
        return result;
    }

    private void addWallIfClear(List<BlockPos> list, BlockPos pos, LivingEntity mob) {
        // With the margin, a wall block that only touches the box is dropped too; for example, a
        // box with minX 0.0 loses its walls at x=-1.
        if (!new AABB(pos).inflate(0.001).intersects(mob.getBoundingBox()))
            list.add(pos);
    }

    private void placeBlock(BlockPos pos) {
        // Placement needs a solid neighbour to click against; without one the position is skipped.
        BlockPos support = findSupport(pos);
        if (support == null) return;

        Direction face = Direction.UP;
        // The support is always a direct neighbour, so this loop always sets face. For example,
        // support below pos gives face UP, with the hit at the centre of the support's top.
        for (Direction d : Direction.values()) {
            if (pos.relative(d).equals(support)) {
                face = d.getOpposite();
                break;
            }
        }

        Vec3 hitPos = Vec3.atCenterOf(support)
            .add(new Vec3(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5));
        BlockHitResult hit = new BlockHitResult(hitPos, face, support, false);

        double dx = pos.getX() + 0.5 - fake.getX();
        double dz = pos.getZ() + 0.5 - fake.getZ();
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setYHeadRot(fake.getYRot());

        ItemStack stack = fake.getMainHandItem();
        InteractionResult result = fake.gameMode.useItemOn(
            fake, fake.level(), stack, InteractionHand.MAIN_HAND, hit);
        // The arm swings only when the placement used the action.
        if (result.consumesAction()) {
            fake.swing(InteractionHand.MAIN_HAND);
        }
    }

    private BlockPos findSupport(BlockPos pos) {
        // Direction.values() checks DOWN first, so a block below is preferred as support.
        for (Direction dir : Direction.values()) {
            BlockPos adj = pos.relative(dir);
            if (fake.level().getBlockState(adj).isSolid()) {
                return adj;
            }
        }
        return null;
    }

    /**
     * The first cobblestone stack in slots 0 to 35 is swapped into slot 0, and whatever slot 0
     * held moves to that slot. Returns false only if there is no cobblestone at all.
     */
    private boolean equipCobblestone() {
        Inventory inv = fake.getInventory();
        ItemStack current = inv.getItem(0);
        if (current.is(Items.COBBLESTONE) && current.getCount() > 0) return true;

        int cobbleSlot = -1;
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i).is(Items.COBBLESTONE)) {
                cobbleSlot = i;
                break;
            }
        }
        if (cobbleSlot < 0) return false;

        inv.setItem(0, inv.getItem(cobbleSlot));
        inv.setItem(cobbleSlot, current);
        return true;
    }

    private boolean hasCobblestone() {
        Inventory inv = fake.getInventory();
        // Slots 0 to 35 are the hotbar and main inventory; the offhand and armour are not
        // searched.
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i).is(Items.COBBLESTONE)) return true;
        }
        return false;
    }

    private boolean isMobInRange(LivingEntity mob, double range) {
        return mob.getBoundingBox().distanceToSqr(fake.getEyePosition()) <= range * range;
    }
}
