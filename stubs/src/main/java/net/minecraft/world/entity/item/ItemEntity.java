// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls, despawns, and is picked up by touch.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item;
    private int pickupDelay = 10;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        item = stack;
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    @Override public boolean isAttackable() { return false; }
    @Override protected double getGravity() { return 0.04; }

    @Override
    public void tick() {
        // Never merges with nearby matching stacks, unlike Minecraft's item entities.
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= LIFETIME || item.isEmpty()) discard();
    }

    /** The player's inventory takes what fits; the entity goes once the stack is used up. */
    @Override
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || item.isEmpty()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }
}
