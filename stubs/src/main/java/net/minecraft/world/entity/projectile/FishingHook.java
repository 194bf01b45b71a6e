// Stand-in for Minecraft's FishingHook: a cast bobber that floats in water, waits for a bite, and is reeled in.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class FishingHook extends Entity {
    private final Player owner;
    private int nibble;
    private int timeUntilNibble;

    public FishingHook(Player owner, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = owner;
        Vec3 look = owner.getLookAngle();
        setPos(owner.getX() + look.x * 0.3, owner.getEyeY() - 0.1, owner.getZ() + look.z * 0.3);
        xo = getX(); yo = getY(); zo = getZ();
        setDeltaMovement(look.x * 0.6, look.y * 0.6 + 0.1, look.z * 0.6);
        owner.fishing = this;
    }

    public @Nullable Entity getOwner() { return owner; }
    @Override public boolean isAttackable() { return false; }

    private boolean inWater() { return level().getBlockState(blockPosition()).liquid(); }

    @Override protected double getGravity() { return inWater() ? 0.0 : 0.03; }

    @Override
    protected void physicsStep() {
        if (inWater()) setDeltaMovement(Vec3.ZERO);
        else super.physicsStep();
    }

    @Override
    public void tick() {
        super.tick();
        boolean holdsRod = owner.getMainHandItem().is(Items.FISHING_ROD) || owner.getOffhandItem().is(Items.FISHING_ROD);
        if (!owner.isAlive() || owner.level() != level() || !holdsRod || distanceToSqr(owner) > 1024.0) {
            discard();
            return;
        }
        if (inWater()) catchingFish(blockPosition());
    }

    /** Waits a random time (longer under cover), then a fish nibbles for a short while. */
    private void catchingFish(BlockPos pos) {
        if (nibble > 0) {
            nibble--;
        } else if (timeUntilNibble > 0) {
            timeUntilNibble--;
            if (timeUntilNibble == 0) nibble = 20 + random.nextInt(21);
        } else {
            timeUntilNibble = 100 + random.nextInt(501);
            if (!level().getBlockState(pos.above()).isAir()) timeUntilNibble *= 2;
        }
    }

    /** Reels in: a biting fish lands at the owner with some experience. Returns the damage for the rod. */
    public int retrieve(ItemStack rod) {
        // A catch is always one cod that appears at the owner, and nothing can be hooked.
        // Minecraft instead rolls the fishing loot table, flings the catch toward the player and
        // pulls hooked entities for more rod wear.
        int damage = 0;
        if (nibble > 0) {
            ItemEntity fish = new ItemEntity(level(), owner.getX(), owner.getY(), owner.getZ(), new ItemStack(Items.COD));
            fish.setDeltaMovement(Vec3.ZERO);
            fish.setPickUpDelay(0);
            level().addFreshEntity(fish);
            level().addFreshEntity(new ExperienceOrb(level(), owner.getX(), owner.getY() + 0.5, owner.getZ(), 1 + random.nextInt(6)));
            damage = 1;
        } else if (onGround()) {
            damage = 2;
        }
        discard();
        return damage;
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        if (owner.fishing == this) owner.fishing = null;
    }
}
