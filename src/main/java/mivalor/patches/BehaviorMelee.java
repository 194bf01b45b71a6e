/*
 * Runs a fake player's melee combat once per tick. Incoming fireballs, shulker bullets and wind
 * charges are dealt with first, and a deflection ends that tick. Every 8 ticks it picks a target
 * within 8 blocks that it can see: first a non-player entity fighting a player, then the nearest
 * Monster. It then re-equips armor and the best weapon. While a target is held, an active fake
 * faces it, strafes, and keeps about 3 blocks away. It strikes within 4 blocks on a countdown
 * derived from attack speed. The target is exposed through hasTarget(), which pickup and ranged
 * behaviors check before acting.
 */
package mivalor.patches;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BehaviorMelee extends BehaviorBase {

    /**
     * Half-width of every search box here; squared (64) it also caps how far a chosen target can
     * be.
     */
    private static final double DETECT_RANGE = 8.0;

    /**
     * Kept between ticks and replaced only on the 8-tick refresh, so between refreshes the fake
     * keeps tracking the same entity even after it moves.
     */
    private LivingEntity target;

    /**
     * The liveness check covers a target that dies between refreshes; other behaviors read this to
     * decide whether to yield.
     */
    public boolean hasTarget() { return target != null && target.isAlive(); }
    /**
     * Ticks left until the next active strike; it starts at 0, so the first in-range tick jumps
     * and hits at once, then it is reset to the cooldown.
     */
    private int jumpAttackTimer;

    public BehaviorMelee(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // Returns without touching target or movement inputs, so they resume unchanged once the
        // backpack is closed.
        if (fake.isBackpackViewed()) return;
        if (!fake.isMeleeMode()) {
            // Clearing the target makes hasTarget() false, so other behaviors stop deferring to
            // melee.
            target = null;
            return;
        }

        // Deflect fireballs/projectiles first
        if (deflectProjectile()) return;

        // Target acquisition: passive before hostile
        if (fake.tickCount % 8 == 0) {
            LivingEntity newTarget = findPassiveHostile();
            if (newTarget == null) newTarget = findHostile();
            // A null result also replaces the target, so the target is dropped once no candidate
            // remains in range and sight.
            if (newTarget != target) target = newTarget;
            // Re-equip while a target is held
            if (target != null) {
                // Re-equipping only while a target is held keeps an idle fake from shuffling its
                // inventory.
                equipBestArmor();
                equipBestMeleeWeapon();
            }
        }

        if (target != null) {
            double dx = target.getX() - fake.getX();
            double dz = target.getZ() - fake.getZ();
            double dy = target.getEyeY() - fake.getEyeY();
            double hDist = Math.sqrt(dx * dx + dz * dz);

            // Look at target
            fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
            // Pitch is the negated elevation angle, since a positive pitch looks down. For
            // example, dy = 1 and hDist = 1 give -45°, looking up. The max keeps the horizontal
            // term positive for a target straight above or below.
            fake.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
            fake.setYHeadRot(fake.getYRot());

            if (fake.isActive()) {
                fake.movementBlocked = true;

                // Strafe sideways
                fake.xxa = 0.7f;

                // Approach or retreat to maintain distance
                boolean retreat = target.getBoundingBox().distanceToSqr(fake.getEyePosition()) < 3.0 * 3.0;
                // Distance runs from the fake's eye to the target's bounding box, not its centre.
                // At 2.5 blocks, 6.25 < 9 triggers a back-off, and larger mobs trigger it sooner.
                if (retreat) {
                    fake.zza = -0.7f;
                } else {
                    fake.zza = 0.7f;
                }

                // Jump over obstacles
                if (fake.horizontalCollision && fake.onGround()) {
                    // Only a fake that is blocked sideways while standing jumps, which lets it
                    // climb single-block steps while circling.
                    fake.jumpFromGround();
                }
            }

            // With attack speed 1.6, 20 / 1.6 = 12.5 truncates to a 12-tick cooldown; at speed 4.0
            // it is 5.
            int cd = getAttackCooldown();

            // Uses the same eye-to-box measure as the retreat check, so the fake hovers between 3
            // and 4 blocks and stays able to strike.
            boolean inRange = target.getBoundingBox().distanceToSqr(fake.getEyePosition()) < 4.0 * 4.0;

            // Attack if in range
            if (!fake.isBackpackViewed() && inRange && hasLineOfSight(target)) {
                if (fake.isActive()) {
                    // Jump attack: jump once half the cooldown has passed, then attack
                    if (jumpAttackTimer <= cd / 2 && fake.onGround()) {
                        fake.jumpFromGround();
                    }
                    jumpAttackTimer--;
                    if (jumpAttackTimer <= 0) {
                        fake.doHurtTarget(target);
                        fake.swing(InteractionHand.MAIN_HAND);
                        jumpAttackTimer = cd;
                    }
                } else if (fake.tickCount % cd == 0) {
                    fake.doHurtTarget(target);
                    fake.swing(InteractionHand.MAIN_HAND);
                }
            }
        } else {
            // Zeroes the strafe and approach inputs left over from the last target so the fake
            // stops once its target is gone.
            fake.zza = 0;
            fake.xxa = 0;
        }
    }

    private int getAttackCooldown() {
        double speed = fake.getAttributeValue(Attributes.ATTACK_SPEED);
        return (int) (20.0 / speed);
    }

    /**
     * Counts nearby entities that target or were hurt by a player and are in sight; three or more
     * favour a sword, fewer an axe. The best stack found is written into slot 0, and whatever the
     * main hand held goes into the freed slot.
     */
    private void equipBestMeleeWeapon() {
        // Count nearby enemies to decide weapon preference
        int enemyCount = 0;
        ServerLevel level = fake.level();
        if (level != null) {
            for (Entity entity : level.getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(DETECT_RANGE))) {
                if (entity instanceof Player) continue;
                if (!(entity instanceof LivingEntity le)) continue;
                if (!le.isAlive() || le.hasCustomName()) continue;
                if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat) continue;
                if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.minecart.AbstractMinecart) continue;
                boolean targetsPlayer = le instanceof net.minecraft.world.entity.Mob mob && mob.getTarget() instanceof Player;
                boolean hurtByPlayer = le.getLastHurtByMob() instanceof Player;
                if (!targetsPlayer && !hurtByPlayer) continue;
                if (hasLineOfSight(le)) enemyCount++;
            }
        }
        // For example, two zombies chasing a player mean an axe, and a third one switches to a
        // sword.
        boolean preferSword = enemyCount >= 3;

        ItemStack current = fake.getMainHandItem();

        // Search inventory (slots 0-35) for best melee weapon
        int bestSlot = findBestWeaponInSlots(0, 36, preferSword);

        // Fall back to any type if preference yields nothing
        if (bestSlot < 0) {
            // With no type filter every non-empty stack scores at least 1.0, which beats the
            // starting -1.0. This pass therefore fails only when slots 0–35 are all empty.
            bestSlot = findBestWeaponInSlots(0, 36, null);
        }

        if (bestSlot >= 0) {
            Inventory inv = fake.getInventory();
            inv.setItem(0, inv.getItem(bestSlot));
            // Putting the old main-hand stack into the vacated slot makes this a swap, so no item
            // is lost.
            inv.setItem(bestSlot, current);
        }
    }

    /**
     * Find best melee weapon in inventory range.
     * @param preferSword true=prefer sword, false=prefer axe, null=any
     */
    private int findBestWeaponInSlots(int start, int end, Boolean preferSword) {
        int bestSlot = -1;
        // Starting at -1.0 lets any stack win. The strict comparison keeps the lowest slot when
        // damage ties.
        double bestDmg = -1.0;
        Inventory inv = fake.getInventory();

        for (int i = start; i < end; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;

            boolean isSword = stack.is(ItemTags.SWORDS);
            boolean isAxe = stack.is(ItemTags.AXES);

            if (preferSword != null) {
                // A true preference keeps only swords and a false one only axes; any other item is
                // skipped in that pass.
                if (preferSword && !isSword) continue;
                if (!preferSword && !isAxe) continue;
            }

            double rawDmg = getMeleeDamage(stack);
            if (rawDmg > bestDmg) {
                bestDmg = rawDmg;
                bestSlot = i;
            }
        }
        return bestSlot;
    }

    /**
     * Looks for the nearest of four projectile types within the fake's interaction range, then
     * faces it and attacks it. Returning true makes tick() skip targeting and fighting for that
     * tick.
     */
    private boolean deflectProjectile() {
        ServerLevel level = fake.level();
        if (level == null) return false;

        double range = fake.entityInteractionRange();
        Entity nearest = null;
        // Starting at range squared keeps only projectiles within a sphere of that range, which
        // drops the corners of the search box.
        double nearestSq = range * range;

        for (Entity entity : level.getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(range))) {
            if (!entity.isAlive()) continue;
            EntityType<?> type = entity.getType();
            // Each type is looked up by id for every entity scanned; an id the registry lacks
            // yields null, and types are compared by reference.
            EntityType<?> fireball = BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse("minecraft:fireball")).map(Holder::value).orElse(null);
            EntityType<?> shulkerBullet = BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse("minecraft:shulker_bullet")).map(Holder::value).orElse(null);
            EntityType<?> breezeWindCharge = BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse("minecraft:breeze_wind_charge")).map(Holder::value).orElse(null);
            EntityType<?> windCharge = BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse("minecraft:wind_charge")).map(Holder::value).orElse(null);
            if (type != fireball && type != shulkerBullet
                    && type != breezeWindCharge && type != windCharge) continue;

            double dist = fake.getEyePosition().distanceToSqr(entity.getEyePosition());
            if (dist < nearestSq) {
                nearestSq = dist;
                nearest = entity;
            }
        }

        if (nearest == null) return false;

        // Look at projectile
        Vec3 pos = nearest.getEyePosition();
        double dx = pos.x - fake.getX();
        double dz = pos.z - fake.getZ();
        double dy = pos.y - fake.getEyeY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        fake.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        fake.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
        fake.setYHeadRot(fake.getYRot());

        // Melee attack to deflect
        fake.doHurtTarget(nearest);
        fake.swing(InteractionHand.MAIN_HAND);
        return true;
    }

    /**
     * Scores a stack as 1.0 plus every main-hand attack-damage modifier amount in its attribute
     * component. For example, one +5 modifier gives 6.0, and a stack with no such component scores
     * 1.0. Amounts are summed whatever their operation.
     */
    private static double getMeleeDamage(ItemStack stack) {
        double base = 1.0;
        ItemAttributeModifiers component = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (component != null) {
            List<ItemAttributeModifiers.Entry> modifiers = component.modifiers();
            for (ItemAttributeModifiers.Entry entry : modifiers) {
                if (entry.slot().equals(EquipmentSlotGroup.MAINHAND)
                        && entry.attribute().equals(Attributes.ATTACK_DAMAGE)) {
                    base += entry.modifier().amount();
                }
            }
        }
        // Small tie-breaker bonus for enchanted items
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        if (ench != null && !ench.isEmpty()) {
            // With equal damage an enchanted stack wins, for example 6.01 against 6.0; enchantment
            // count and level do not matter.
            base += 0.01;
        }
        return base;
    }

    /**
     * Finds the nearest visible living non-player within 8 blocks that is fighting a player. Named
     * entities and riders of boats or minecarts are skipped.
     */
    private LivingEntity findPassiveHostile() {
        LivingEntity closest = null;
        // Only entities whose eye is closer than 8 blocks can win.
        double closestSq = DETECT_RANGE * DETECT_RANGE;
        for (Entity entity : fake.level().getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(DETECT_RANGE))) {
            if (entity instanceof Player) continue;
            if (!(entity instanceof LivingEntity le)) continue;
            if (!le.isAlive() || le.hasCustomName()) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.minecart.AbstractMinecart) continue;
            // Only target entities that are fighting a player
            boolean targetsPlayer = le instanceof net.minecraft.world.entity.Mob mob && mob.getTarget() instanceof Player;
            boolean hurtByPlayer = le.getLastHurtByMob() instanceof Player;
            boolean attackedLast = le.getLastAttacker() instanceof Player;
            // Any one of the three links to a player qualifies. Unlike the weapon count, this also
            // accepts an entity whose last attacker was a player.
            if (!targetsPlayer && !hurtByPlayer && !attackedLast) continue;
            if (!hasLineOfSight(le)) continue;
            double dist = fake.getEyePosition().distanceToSqr(le.getEyePosition());
            if (dist < closestSq) {
                closestSq = dist;
                closest = le;
            }
        }
        return closest;
    }

    /**
     * Fallback when nothing is fighting a player: the nearest visible Monster within 8 blocks,
     * with the same name and vehicle exclusions.
     */
    private LivingEntity findHostile() {
        LivingEntity closest = null;
        double closestSq = DETECT_RANGE * DETECT_RANGE;
        for (Entity entity : fake.level().getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(DETECT_RANGE))) {
            if (entity instanceof Player) continue;
            if (!(entity instanceof LivingEntity le)) continue;
            if (!le.isAlive() || le.hasCustomName()) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat) continue;
            if (le.getVehicle() instanceof net.minecraft.world.entity.vehicle.minecart.AbstractMinecart) continue;
            // Wardens are excluded before the Monster check, so they are never picked as a
            // fallback target.
            if (le instanceof Warden) continue;
            if (!(le instanceof Monster)) continue;
            if (!hasLineOfSight(le)) continue;
            double dist = fake.getEyePosition().distanceToSqr(le.getEyePosition());
            if (dist < closestSq) {
                closestSq = dist;
                closest = le;
            }
        }
        return closest;
    }
}
