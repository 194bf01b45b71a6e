// Stand-in for Minecraft's LivingEntity: health, attributes, equipment, walking input, item use, hurt and death.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class LivingEntity extends Entity implements ContainerUser {
    private final Map<Attribute, Double> baseValues = new HashMap<>();
    /** 0 main hand, 1 offhand, 2..5 feet, legs, chest, head. */
    private final ItemStack[] equipment = new ItemStack[6];
    private float health;
    public float xxa, zza;
    private float yHeadRot;
    private @Nullable LivingEntity lastHurtByMob, lastAttacker;
    private int lastHurtByMobTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining, useItemDuration;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private @Nullable BlockPos sleepingPos;
    private int deathTime;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        Arrays.fill(equipment, ItemStack.EMPTY);
        health = (float) getAttributeBaseValue(Attributes.MAX_HEALTH);
    }

    // --- attributes ---
    public double getAttributeBaseValue(Attribute a) { return baseValues.getOrDefault(a, a.getDefaultValue()); }

    public void setAttributeBaseValue(Attribute a, double value) { baseValues.put(a, value); }

    /** Base value plus the modifiers of the items worn or held in the slots their group covers. */
    public double getAttributeValue(Attribute a) {
        double add = 0, mulBase = 0, mulTotal = 1;
        for (int slot = 0; slot < 6; slot++) {
            ItemStack stack = getEquipment(slot);
            ItemAttributeModifiers mods = stack.isEmpty() ? null : stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
            if (mods == null) continue;
            for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
                if (e.attribute() != a || !e.slot().covers(slot)) continue;
                switch (e.modifier().operation()) {
                    case ADD_VALUE -> add += e.modifier().amount();
                    case ADD_MULTIPLIED_BASE -> mulBase += e.modifier().amount();
                    case ADD_MULTIPLIED_TOTAL -> mulTotal *= 1 + e.modifier().amount();
                }
            }
        }
        // Only equipment modifiers count, and the result is not clamped to the attribute's range
        // as Minecraft's attributes are.
        double v = getAttributeBaseValue(a) + add;
        return v * (1 + mulBase) * mulTotal;
    }

    // --- equipment ---
    protected ItemStack getEquipment(int slot) { return equipment[slot]; }
    protected void setEquipment(int slot, ItemStack stack) { equipment[slot] = stack; }
    public ItemStack getMainHandItem() { return getEquipment(0); }
    public ItemStack getOffhandItem() { return getEquipment(1); }
    public ItemStack getItemInHand(InteractionHand hand) { return getEquipment(hand == InteractionHand.MAIN_HAND ? 0 : 1); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setEquipment(hand == InteractionHand.MAIN_HAND ? 0 : 1, stack); }

    // --- health, hurt, death ---
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved() && !isSpectator(); }
    public boolean isInvulnerable() { return false; }

    public @Nullable LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public @Nullable LivingEntity getLastAttacker() { return lastAttacker; }

    /** Armour reduces the damage; a totem in either hand saves from death. */
    @Override
    public boolean hurt(@Nullable Entity attacker, float amount) {
        if (!isAlive() || isInvulnerable()) return false;
        if (isSleeping()) stopSleeping();
        double armor = getAttributeValue(Attributes.ARMOR), tough = getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        double cut = Math.min(20, Math.max(armor / 5, armor - 4 * amount / (tough + 8))) / 25;
        if (attacker instanceof LivingEntity le && le != this) {
            lastHurtByMob = le;
            lastAttacker = le;
            lastHurtByMobTime = tickCount;
        }
        // Every hit lands in full; Minecraft also gives brief invulnerability after a hit and
        // knocks the target back.
        setHealth(health - (float) (amount * (1 - cut)));
        if (health <= 0 && !useTotem()) die();
        return true;
    }

    private boolean useTotem() {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = getItemInHand(hand);
            if (!s.is(Items.TOTEM_OF_UNDYING)) continue;
            s.shrink(1);
            if (s.isEmpty()) setItemInHand(hand, ItemStack.EMPTY);
            // Minecraft's totem also clears effects and grants regeneration, absorption and fire
            // resistance.
            setHealth(1.0F);
            return true;
        }
        return false;
    }

    protected void die() {
        stopUsingItem();
        stopSleeping();
    }

    @Override
    public void kill() {
        health = 0;
        die();
    }

    public boolean doHurtTarget(Entity target) {
        return target.hurt(this, (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // --- look and movement ---
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public float getYHeadRot() { return yHeadRot; }
    protected boolean isFlying() { return false; }

    @Override
    public float getEyeHeight() { return getPose() == Pose.SLEEPING ? 0.2F : super.getEyeHeight(); }

    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        double vx = v.x, vz = v.z;
        if (isSprinting()) {
            double r = Math.toRadians(getYRot());
            vx -= Math.sin(r) * 0.2;
            vz += Math.cos(r) * 0.2;
        }
        // Fixed at 0.42; Minecraft reads the jump strength attribute, scales it by the block's
        // jump factor and adds jump boost.
        setDeltaMovement(vx, 0.42, vz);
        onGround = false;
    }

    /** Blocks per tick for full input: the movement speed, faster sprinting, slower sneaking, crawling or using an item. */
    protected double getMoveSpeed() {
        double s = getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (isSprinting()) s *= 1.3;
        if (isCrouching() || getPose() == Pose.SWIMMING) s *= 0.3;
        if (isUsingItem()) s *= 0.2;
        return s;
    }

    /** Walks along the yaw from zza (forward) and xxa (left), then applies gravity. */
    @Override
    protected void physicsStep() {
        if (isSleeping()) { setDeltaMovement(Vec3.ZERO); return; }
        boolean still = !isAlive();
        Vec3 v = getDeltaMovement();
        double fx = still ? 0 : xxa, fz = still ? 0 : zza, len = Math.sqrt(fx * fx + fz * fz), vx, vz;
        // Input sets the horizontal velocity outright; Minecraft's travel adds friction-scaled
        // acceleration to the current velocity, so there speed builds up over ticks.
        if (len > 1.0E-4) {
            if (len > 1) { fx /= len; fz /= len; }
            double speed = getMoveSpeed(), r = Math.toRadians(getYRot());
            double sin = Math.sin(r), cos = Math.cos(r);
            vx = (fx * cos - fz * sin) * speed;
            vz = (fz * cos + fx * sin) * speed;
        } else {
            double f = onGround ? 0.546 : 0.91;
            vx = v.x * f;
            vz = v.z * f;
        }
        setDeltaMovement(vx, v.y, vz);
        move(vx, v.y, vz);
        v = getDeltaMovement();
        setDeltaMovement(v.x, isFlying() ? v.y * 0.6 : (v.y - 0.08) * 0.98, v.z);
    }

    // --- item use ---
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemDuration = useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getTicksUsingItem() { return isUsingItem() ? useItemDuration - useItemRemaining : 0; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = useItemDuration = 0;
    }

    public void releaseUsingItem() {
        ItemStack stack = useItem;
        if (!stack.isEmpty()) stack.getItem().releaseUsing(stack, level(), this, useItemRemaining);
        stopUsingItem();
    }

    private void updateUsingItem() {
        if (!isUsingItem()) return;
        // Needs this very stack object; Minecraft only needs the same item, adopts the new stack
        // and calls the item's onUseTick each tick, which this stub skips.
        if (getItemInHand(usedHand) != useItem) { stopUsingItem(); return; }
        if (--useItemRemaining > 0) return;
        InteractionHand hand = usedHand;
        ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
        stopUsingItem();
        setItemInHand(hand, result.isEmpty() ? ItemStack.EMPTY : result);
    }

    // --- sleeping ---
    public boolean isSleeping() { return sleepingPos != null; }
    public @Nullable BlockPos getSleepingPos() { return sleepingPos; }

    protected void startSleeping(BlockPos bed) {
        sleepingPos = bed;
        setPose(Pose.SLEEPING);
        setPos(bed.getX() + 0.5, bed.getY() + 0.6875, bed.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        if (sleepingPos == null) return;
        sleepingPos = null;
        setPose(Pose.STANDING);
    }

    @Override
    public void tick() {
        super.tick();
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTime > 100)) lastHurtByMob = null;
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        updateUsingItem();
        if (health <= 0 && ++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }
}
