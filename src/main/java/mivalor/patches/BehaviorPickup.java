/*
 * Once per second, an active fake whose backpack is not open walks toward the nearest item entity
 * it can path to. Items are searched within 16 blocks horizontally and 3 vertically. It does
 * nothing when slots 0–35 have no empty slot, and it halts navigation while either combat behavior
 * holds a target.
 */
package mivalor.patches;

import java.util.Comparator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.AABB;

public class BehaviorPickup extends BehaviorBase {

    private static final double SCAN_RANGE = 16.0;

    public BehaviorPickup(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isActive()) return;
        if (fake.isBackpackViewed()) return;
        if (fake.tickCount % 20 != 0) return;

        // Full means no empty slot among 0–35; a partial stack that could take the item does not
        // count as room.
        if (isInventoryFull()) return;

        // Don't pick up items during combat
        if (fake.behaviorMelee.hasTarget() || fake.behaviorRanged.hasTarget()) {
            // Stopping navigation cancels any walk toward an item begun earlier, so combat
            // movement is not overridden.
            fake.navigation.stop();
            return;
        }

        ItemEntity item = findNearestReachableItem(SCAN_RANGE);
        // Within one block (squared distance 1.0) the fake does not move and relies on being close
        // enough to collect the item.
        if (item != null && fake.getEyePosition().distanceToSqr(item.getEyePosition()) > 1.0) {
            fake.navigation.moveTo(item.blockPosition());
        }
    }

    private boolean isInventoryFull() {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i).isEmpty()) return false;
        }
        return true;
    }

    private ItemEntity findNearestReachableItem(double range) {
        java.util.List<ItemEntity> items = new java.util.ArrayList<>();
        for (Entity entity : fake.level().getEntities(fake, new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(range, 3.0, range))) {
            if (entity instanceof ItemEntity item && !item.getItem().isEmpty()) {
                items.add(item);
            }
        }
        // Sorting nearest first means the first item with a path is the nearest reachable one.
        // Path searches stop at that first success.
        items.sort(Comparator.comparingDouble(e -> fake.getEyePosition().distanceToSqr(e.getEyePosition())));
        for (ItemEntity item : items) {
            if (FakePlayerPathFinder.findPath(fake.level(), fake.blockPosition(), item.blockPosition(), 64, true) != null) {
                return item;
            }
        }
        return null;
    }
}
