/*
 * Runs a fake player's bow combat, yielding when melee mode is on and melee holds a target. Once
 * per second it checks slots 0–35 for a bow and arrows. On losing either it pauses ranged, turns
 * melee mode on and tells the nearest player; it resumes when both return. Every 8 ticks it picks
 * a target and equips the best bow and armor. With a target it faces it, backs off when close,
 * draws the bow, strafes while drawing, and releases at full charge with a ballistic pitch.
 */
package mivalor.patches;

import mivalor.utils.Messenger;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.AABB;

public class BehaviorRanged extends BehaviorBase {

    private static final double DETECT_MAX = 32.0;
    private static final double DETECT_PASSIVE_MAX = 64.0;

    /**
     * Within this distance the fake backs away, and only beyond it does the fake strafe while
     * drawing.
     */
    private static final double BACKUP_DIST = 8.0;

    private LivingEntity target;
    public boolean hasTarget() { return target != null && target.isAlive(); }
    private boolean equipped;
    /**
     * 0 means no direction has been chosen yet. Once chosen it stays fixed for one draw and is
     * reset to 0 after a full charge.
     */
    private int strafeDir;
    /**
     * Set after a draw is dropped with the fake looking straight down, so that pitch is levelled
     * on the next tick.
     */
    private boolean lookResetRequested;

    public BehaviorRanged(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (fake.isBackpackViewed()) return;
        // If melee has a target, let melee handle it
        if (fake.isMeleeMode() && fake.behaviorMelee.hasTarget()) return;

        if (!fake.isRangedMode()) {
            target = null;
            equipped = false;
            return;
        }

        // Check bow/arrow availability every second
        if (fake.tickCount % 20 == 0) {
            if (fake.isRangedPaused()) {
                if (hasBowAndArrows()) {
                    fake.setRangedPaused(false);
                    Player viewer = findNearestPlayer();
                    if (viewer != null) viewer.sendSystemMessage(Messenger.c(
                        "c 假人", "c " + fake.getGameProfile().name(),
                        "w ：",
                        "l 远程已恢复（获得弓或箭）"));
                }
            } else {
                if (!hasBowAndArrows()) {
                    fake.setRangedPaused(true);
                    // Switching melee mode on lets melee take over fighting while ranged is
                    // paused.
                    fake.setMeleeMode(true);
                    Player viewer = findNearestPlayer();
                    if (viewer != null) viewer.sendSystemMessage(Messenger.c(
                        "c 假人", "c " + fake.getGameProfile().name(),
                        "w ：",
                        "d 远程已暂停（无弓或箭），自动切换为近战"));
                }
            }
        }

        // If paused due to no bow/arrows, skip all ranged logic
        if (fake.isRangedPaused()) {
            // Clearing the target keeps hasTarget() false so other behaviors do not wait on a
            // paused ranged fake.
            target = null;
            equipped = false;
            return;
        }

        double hDist = 0;

        // Target acquisition: passive before hostile
        if (fake.tickCount % 8 == 0) {
            LivingEntity newTarget = findPassiveTarget();
            if (newTarget == null) newTarget = findTarget();
            if (newTarget != target) target = newTarget;
            // Re-equip while a target is held
            if (target != null) {
                equipBestBow();
                equipBestArmor();
            }
        }

        if (target != null) {
            double dx = target.getX() - fake.getX();
            double dz = target.getZ() - fake.getZ();
            double dy = target.getEyeY() - fake.getEyeY();
            hDist = Math.sqrt(dx * dx + dz * dz);

            // Look at target
            fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
            // Only yaw is set here; pitch is set only at release, by the ballistic aim below.
            fake.setYHeadRot(fake.getYRot());
            fake.movementBlocked = true;

            // Back away when the target is close
            if (fake.isActive()) {
                // Measured from the eye to the target's box. Inside 8 blocks the fake moves back
                // and sideways at once, and it jumps when blocked on the ground.
                if (target.getBoundingBox().distanceToSqr(fake.getEyePosition()) < BACKUP_DIST * BACKUP_DIST) {
                    fake.movementBlocked = true;
                    fake.zza = -0.7f;
                    fake.xxa = -0.7f;
                    if (fake.horizontalCollision && fake.onGround()) fake.jumpFromGround();
                } else {
                    fake.zza = 0;
                    fake.xxa = 0;
                }
            } else {
                fake.zza = 0;
                fake.xxa = 0;
            }

            // Holding a bow
            if (fake.getMainHandItem().getItem() instanceof BowItem) {
                boolean isUsing = fake.isUsingItem();
                // Strafe sideways while aiming
                if (isUsing && fake.isActive() && hDist > BACKUP_DIST) {
                    // Tick parity picks the side; a draw that begins on tick 100 strafes with +1.
                    if (strafeDir == 0) strafeDir = (fake.tickCount % 2 == 0) ? 1 : -1;
                    fake.xxa = strafeDir;
                    fake.movementBlocked = false;
                    if (fake.horizontalCollision && fake.onGround()) fake.jumpFromGround();
                }
                // Fully charged: aim and release
                if (fake.getTicksUsingItem() >= getBowChargeTime()) {
                    // Ballistic aim: calculate pitch angle to hit target
                    double velocitySq = 9.0; // squared full charge arrow speed
                    double gravity = 0.05; // arrow gravity per tick
                    double horizontalDist = Math.max(hDist, 0.001);
                    // Low-angle solution for launch speed 3 blocks/tick under 0.05 gravity: tanθ =
                    // (v² − √disc) / (g·x). Example with hDist 20 and dy 0: disc = 81 −
                    // 0.05·(0.05·400) = 80, √80 ≈ 8.944, tanθ ≈ 0.0557, giving pitch ≈ −3.19°.
                    double disc = velocitySq * velocitySq - gravity * (gravity * horizontalDist * horizontalDist + 2 * dy * velocitySq);
                    // A negative discriminant means this speed cannot reach the target, so the bow
                    // stays drawn and nothing is fired.
                    if (disc >= 0) {
                        float pitch = (float) -Math.toDegrees(Math.atan((velocitySq - Math.sqrt(disc)) / (gravity * horizontalDist)));
                        fake.setXRot(pitch);
                        fake.releaseUsingItem();
                    }
                    strafeDir = 0;
                } else if (!isUsing) {
                    // Starting to draw only when not already using an item keeps each draw going
                    // until release.
                    fake.startUsingItem(InteractionHand.MAIN_HAND);
                }
            }
        } else {
            // No target - stop moving and reset pitch
            fake.zza = 0;
            fake.xxa = 0;
            if (fake.isUsingItem()) {
                // Drops a leftover draw while looking straight down; the following tick levels the
                // pitch through lookResetRequested.
                fake.setXRot(90.0f);
                fake.releaseUsingItem();
                lookResetRequested = true;
            } else if (lookResetRequested) {
                fake.setXRot(0);
                lookResetRequested = false;
            }
        }
    }

    /**
     * Starts from the held bow's score, so only a strictly better bow from slots 0–35 is swapped
     * into slot 0. A held non-bow scores -1, so any bow wins.
     */
    private void equipBestBow() {
        ItemStack current = fake.getMainHandItem();
        double bestScore = (current.getItem() instanceof BowItem) ? getBowScore(current) : -1;
        int bestSlot = -1;
        Inventory inv = fake.getInventory();
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (!(stack.getItem() instanceof BowItem)) continue;
            double score = getBowScore(stack);
            if (score > bestScore) {
                bestScore = score;
                bestSlot = i;
            }
        }
        if (bestSlot >= 0) {
            inv.setItem(0, inv.getItem(bestSlot));
            inv.setItem(bestSlot, current);
        }
    }

    private static double getBowScore(ItemStack stack) {
        double score = 1;
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        // Counts distinct enchantments, not their levels; a bow with two enchantments scores 3.
        if (ench != null && !ench.isEmpty()) score += ench.size();
        return score;
    }

    /**
     * Any ArrowItem counts as ammunition, and the scan stops as soon as both a bow and ammunition
     * have been seen.
     */
    private boolean hasBowAndArrows() {
        Inventory inv = fake.getInventory();
        boolean hasBow = false;
        boolean hasArrows = false;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.getItem() instanceof BowItem) hasBow = true;
            if (stack.getItem() instanceof ArrowItem) hasArrows = true;
            if (hasBow && hasArrows) return true;
        }
        return false;
    }

    /**
     * Nearest other living player within 32 blocks, eye to eye; when none exists, no message is
     * sent.
     */
    private Player findNearestPlayer() {
        Player nearest = null;
        double nearestSq = 32 * 32;
        for (ServerPlayer p : fake.level().players()) {
            if (p == fake || !p.isAlive()) continue;
            double dist = fake.getEyePosition().distanceToSqr(p.getEyePosition());
            if (dist < nearestSq) {
                nearestSq = dist;
                nearest = p;
            }
        }
        return nearest;
    }

    /**
     * Nearest entity within 64 blocks fighting a player, skipping endermen, withers, breezes,
     * named entities and riders of boats or minecarts. The distance is checked before line of
     * sight, and an equally close later entity replaces the earlier one.
     */
    private LivingEntity findPassiveTarget() {
        LivingEntity closest = null;
        double closestSq = DETECT_PASSIVE_MAX * DETECT_PASSIVE_MAX;
        for (Entity entity : fake.level().getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(DETECT_PASSIVE_MAX))) {
            if (entity instanceof Player) continue;
            if (!(entity instanceof LivingEntity le)) continue;
            if (!le.isAlive() || le instanceof EnderMan || le instanceof WitherBoss || le instanceof Breeze || le.hasCustomName()) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.minecart.AbstractMinecart) continue;
            boolean targetsPlayer = le instanceof net.minecraft.world.entity.Mob mob && mob.getTarget() instanceof Player;
            boolean hurtByPlayer = le.getLastHurtByMob() instanceof Player;
            if (!targetsPlayer && !hurtByPlayer) continue;
            double dist = fake.getEyePosition().distanceToSqr(le.getEyePosition());
            if (dist > closestSq) continue;
            if (!hasLineOfSight(le)) continue;
            closestSq = dist;
            closest = le;
        }
        return closest;
    }

    /**
     * Fallback target: the nearest visible Monster within 32 blocks, with the same exclusions as
     * above plus wardens.
     */
    private LivingEntity findTarget() {
        LivingEntity closest = null;
        double closestSq = DETECT_MAX * DETECT_MAX;
        for (Entity entity : fake.level().getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(DETECT_MAX))) {
            if (entity instanceof Player) continue;
            if (!(entity instanceof LivingEntity le)) continue;
            if (!le.isAlive() || le instanceof EnderMan || le instanceof WitherBoss || le instanceof Breeze || le instanceof Warden || le.hasCustomName()) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.minecart.AbstractMinecart) continue;
            if (!(le instanceof Monster)) continue;
            double dist = fake.getEyePosition().distanceToSqr(le.getEyePosition());
            if (dist > closestSq) continue;
            if (!hasLineOfSight(le)) continue;
            closestSq = dist;
            closest = le;
        }
        return closest;
    }

    private int getBowChargeTime() {
        ItemStack stack = fake.getMainHandItem();
        int useTime = stack.getItem().getUseDuration(stack, fake);
        // A bow's use duration is 72000, which this range rejects, so a bow is released after a
        // 20-tick draw.
        if (useTime > 0 && useTime < 72000) {
            return useTime;
        }
        // Fallback to a 20-tick full draw
        return 20;
    }
}
