/*
 * Makes the fake perform one main-hand right-click each tick in use mode, unless its backpack is
 * being viewed. useOnce casts the look ray as far as the larger of the entity and block
 * interaction ranges. Along it, it finds the nearest pickable non-player entity and the first
 * block outline, ignoring fluids, and interacts with whichever is closer, ties going to the
 * entity. A block hit first tries using the item on the block and falls back to plain use on PASS.
 * With no hit, the item is used in the air. The hand swings in every case.
 */
package mivalor.patches;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 假人使用物品/方块行为。
 * <br>use 模式下每 tick 使用一次手持物品。
 */
public class BehaviorUse extends BehaviorBase {

    public BehaviorUse(FakePlayerEntity fake) {
        super(fake);
    }

    /// 沿视线选取最近的实体或方块，执行一次主手交互。
    public void useOnce() {
        fake.resetLastActionTime();
        Vec3 eyePos = fake.getEyePosition();
        Vec3 lookVec = fake.getLookAngle();
        double range = Math.max(fake.entityInteractionRange(), fake.blockInteractionRange());
        Vec3 endPos = eyePos.add(lookVec.scale(range));

        AABB searchBox = fake.getBoundingBox()
            .expandTowards(lookVec.scale(range))
            .inflate(1.0);

        EntityHitResult entityHit = null;
        // Holds the nearest entity-hit distance, unsquared. Each candidate's squared distance is
        // compared with nearest * nearest, and the square root is taken only when a closer hit
        // replaces it.
        double nearest = range;
        for (Entity e : fake.level().getEntities(fake, searchBox,
                candidate -> candidate.isPickable() && !(candidate instanceof FakePlayerEntity) && !(candidate instanceof Player))) {
            AABB bb = e.getBoundingBox().inflate(e.getPickRadius());
            Vec3 hit = bb.clip(eyePos, endPos).orElse(null);
            if (hit != null) {
                double dist = eyePos.distanceToSqr(hit);
                if (dist < nearest * nearest) {
                    nearest = Math.sqrt(dist);
                    entityHit = new EntityHitResult(e, hit);
                }
            }
        }

        BlockHitResult blockHit = fake.level().clip(new ClipContext(
                eyePos, endPos,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                fake));

        // For example, an entity hit at 2.0 blocks and a block at 3.0 blocks gives the entity the
        // click. With no block in range, the entity wins at any distance along the ray.
        if (entityHit != null && (blockHit.getType() == HitResult.Type.MISS
                || eyePos.distanceToSqr(entityHit.getLocation())
                <= eyePos.distanceToSqr(blockHit.getLocation()))) {
            fake.interactOn(entityHit.getEntity(), InteractionHand.MAIN_HAND, entityHit.getLocation());
        } else if (blockHit.getType() == HitResult.Type.BLOCK) {
            InteractionResult result = fake.gameMode.useItemOn(
                    fake, fake.level(), fake.getMainHandItem(),
                    InteractionHand.MAIN_HAND, blockHit);
            if (result == InteractionResult.PASS) {
                fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
        } else {
            fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
        }
        fake.swing(InteractionHand.MAIN_HAND);
    }

    @Override
    public void tick() {
        if (!fake.isUseMode()) return;

        // 背包被查看时暂停
        if (fake.isBackpackViewed()) return;

        useOnce();
    }
}
