// Stand-in for Minecraft's Player: inventory, food, experience, menus, attacking, interacting, sleeping and item pickup.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public @Nullable FishingHook fishing;
    /**
     * Null when nothing is open, whereas Minecraft falls back to the player's own inventory menu
     * and never leaves this null.
     */
    public @Nullable AbstractContainerMenu containerMenu;
    private int containerCounter;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.id();
        this.inventory = new Inventory(this);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, 1.0);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }
    /**
     * Creative is read from instabuild here; Minecraft's player asks its game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isInvulnerable() { return abilities.invulnerable; }
    @Override protected boolean isFlying() { return abilities.flying; }
    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }

    /** Hands are the selected slot and slot 40; armour is slots 36 (feet) to 39 (head). */
    @Override
    protected ItemStack getEquipment(int slot) {
        return inventory.getItem(slot == 0 ? inventory.selected : slot == 1 ? 40 : 34 + slot);
    }

    @Override
    protected void setEquipment(int slot, ItemStack stack) {
        inventory.setItem(slot == 0 ? inventory.selected : slot == 1 ? 40 : 34 + slot, stack);
    }

    // --- body shape by pose ---
    @Override
    public float getBbWidth() { return getPose() == Pose.SLEEPING ? 0.2F : 0.6F; }

    @Override
    public float getBbHeight() {
        return switch (getPose()) { case CROUCHING -> 1.5F; case SWIMMING -> 0.6F; case SLEEPING -> 0.2F; default -> 1.8F; };
    }

    @Override
    public float getEyeHeight() {
        return switch (getPose()) { case CROUCHING -> 1.27F; case SWIMMING -> 0.4F; case SLEEPING -> 0.2F; default -> 1.62F; };
    }

    // --- menus ---
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) return;
        containerMenu = null;
        menu.removed(this);
    }

    /** A player that leaves closes its open menu. */
    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        closeContainer();
    }

    // --- interaction and combat ---
    public InteractionResult interactOn(Entity entity, InteractionHand hand, Vec3 location) {
        // Spectators always get PASS here, and the held item never gets a turn. In Minecraft,
        // spectators can open container entities, and the item is tried when the entity passes.
        if (isSpectator()) return InteractionResult.PASS;
        return entity.interact(this, hand);
    }

    /** Hits with the main-hand attack damage; a landed hit tires the player and wears the held item. */
    public void attack(Entity target) {
        // There is no attack cooldown, critical hit, sweep, knockback or enchantment bonus here,
        // unlike Minecraft's attack.
        if (target == this || !target.isAttackable() || isSpectator()) return;
        if (!target.hurt(this, (float) getAttributeValue(Attributes.ATTACK_DAMAGE))) return;
        foodData.addExhaustion(0.1F);
        ItemStack weapon = getMainHandItem();
        if (target instanceof LivingEntity && weapon.isDamageableItem() && !isCreative()) {
            weapon.setDamageValue(weapon.getDamageValue() + 1);
            if (weapon.getDamageValue() >= weapon.getMaxDamage()) weapon.shrink(1);
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        float before = target instanceof LivingEntity le ? le.getHealth() : 0;
        attack(target);
        return target instanceof LivingEntity le && le.getHealth() < before;
    }

    /** Lies down on a bed within reach in the overworld; false when that is not possible. */
    public boolean startSleepInBed(BlockPos pos) {
        // Gives a boolean with no night or nearby-monster checks, unlike Minecraft, whose server
        // player reports a sleeping problem in those cases.
        if (isSleeping() || !isAlive() || level().dimension() != Level.OVERWORLD) return false;
        if (!(level().getBlockState(pos).getBlock() instanceof BedBlock)) return false;
        if (Math.abs(pos.getX() + 0.5 - getX()) > 3.5 || Math.abs(pos.getY() - getY()) > 2.5 || Math.abs(pos.getZ() + 0.5 - getZ()) > 3.5) return false;
        stopUsingItem();
        stopRiding();
        startSleeping(pos);
        return true;
    }

    // --- items and experience ---
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            double f = random.nextDouble() * 0.5, a = random.nextDouble() * Math.PI * 2;
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        level().addFreshEntity(item);
        return item;
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        if (points <= 0) return;
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience += points;
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    @Override
    public void tick() {
        BlockPos bed = getSleepingPos();
        if (bed != null && !(level().getBlockState(bed).getBlock() instanceof BedBlock)) stopSleeping();
        super.tick();
        if (isSprinting()) {
            double dx = getX() - xo, dz = getZ() - zo;
            foodData.addExhaustion((float) (0.1 * Math.sqrt(dx * dx + dz * dz)));
        }
        foodData.tick(this);
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        if (isAlive() && !isSpectator()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) e.playerTouch(this);
        }
        if (getPose() != Pose.SWIMMING) {
            setPose(isSleeping() ? Pose.SLEEPING : isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING);
        }
    }
}
