/*
 * Keeps a fake player fed using three tiers: golden foods when health is low, the best ordinary
 * food when hunger is low, and a slow top-up while health is below maximum. Food is always eaten
 * from the offhand, slot 40. The chosen stack is swapped in, eaten, and swapped back on the first
 * tick after use ends. Cooldowns count ticks and only run down while the player is not eating.
 */
package mivalor.patches;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BehaviorAutoEat extends BehaviorBase {

    /**
     * Cooldowns in ticks: special and normal reset to 100 after a successful eat, and maintenance
     * resets to 600.
     */
    private int specialEatCooldown;
    private int normalEatCooldown;
    private int maintenanceEatCooldown;

    // Slot whose item was moved into the offhand for eating, or -1
    private int foodSwapSlot = -1;

    public BehaviorAutoEat(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (fake.isBackpackViewed()) return;

        // Eating finished: put the swapped items back
        if (foodSwapSlot >= 0 && !fake.isUsingItem()) {
            Inventory inv = fake.getInventory();
            ItemStack currentOffhand = inv.getItem(40);
            inv.setItem(40, inv.getItem(foodSwapSlot));
            inv.setItem(foodSwapSlot, currentOffhand);
            foodSwapSlot = -1;
        }

        // Returning here means no cooldown decrements while an item is in use.
        if (fake.isUsingItem()) return;

        if (specialEatCooldown > 0) specialEatCooldown--;
        if (normalEatCooldown > 0) normalEatCooldown--;
        // A health value below 10.0 is under five hearts. The isUsingItem checks on the later
        // tiers keep a second tier from starting once an earlier tier has begun eating in this
        // tick.
        if (fake.getHealth() < 10.0f && specialEatCooldown <= 0) {
            if (tryEatSpecial()) {
                specialEatCooldown = 100;
            }
        }

        if (fake.getFoodData().getFoodLevel() <= 12 && normalEatCooldown <= 0 && !fake.isUsingItem()) {
            if (tryEatNormal()) {
                normalEatCooldown = 100;
            }
        }

        if (maintenanceEatCooldown > 0) maintenanceEatCooldown--;
        if (fake.getHealth() < fake.getMaxHealth() && fake.getFoodData().getFoodLevel() < 20 && maintenanceEatCooldown <= 0
                && !fake.isUsingItem()) {
            if (tryEatNormal()) {
                maintenanceEatCooldown = 600;
            }
        }
    }

    /**
     * A special food already in the offhand wins. After that the inventory is scanned in fixed
     * priority order: golden carrot, then golden apple, then enchanted golden apple.
     */
    private boolean tryEatSpecial() {
        Inventory inv = fake.getInventory();

        ItemStack offhand = inv.getItem(40);
        if (isSpecialFood(offhand)) {
            equipAndEat(inv, 40);
            return true;
        }

        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.is(Items.GOLDEN_CARROT)) {
                equipAndEat(inv, i);
                return true;
            }
        }
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.is(Items.GOLDEN_APPLE)) {
                equipAndEat(inv, i);
                return true;
            }
        }
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
                equipAndEat(inv, i);
                return true;
            }
        }
        return false;
    }

    private boolean tryEatNormal() {
        Inventory inv = fake.getInventory();

        ItemStack offhand = inv.getItem(40);
        if (isNormalFood(offhand)) {
            equipAndEat(inv, 40);
            return true;
        }

        int bestSlot = -1;
        double bestScore = -1.0;

        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !isNormalFood(stack)) continue;

            FoodProperties fp = stack.get(DataComponents.FOOD);
            // The score is nutrition plus saturation. Because the comparison is strict, ties keep
            // the lowest slot; for example, two stacks that both score 13.2 resolve to the earlier
            // one.
            double score = fp.nutrition() + fp.saturation();

            if (score > bestScore) {
                bestScore = score;
                bestSlot = i;
            }
        }

        if (bestSlot >= 0) {
            equipAndEat(inv, bestSlot);
            return true;
        }
        return false;
    }

    /**
     * Swaps the food into the offhand and leaves the offhand's previous item in the food's slot.
     * It then records that slot so tick can swap both back when eating ends.
     */
    private void equipAndEat(Container inv, int slot) {
        if (slot != 40) {
            ItemStack offhand = inv.getItem(40);
            inv.setItem(40, inv.getItem(slot));
            inv.setItem(slot, offhand);
        }
        fake.startUsingItem(InteractionHand.OFF_HAND);
        foodSwapSlot = slot;
    }

    public static boolean isSpecialFood(ItemStack stack) {
        return stack.is(Items.GOLDEN_APPLE)
            || stack.is(Items.GOLDEN_CARROT)
            || stack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }

    /**
     * Excludes the three special foods, so the normal and special tiers never choose the same
     * stack.
     */
    public static boolean isNormalFood(ItemStack stack) {
        if (stack.get(DataComponents.FOOD) == null) return false;
        if (stack.is(Items.GOLDEN_APPLE)
            || stack.is(Items.GOLDEN_CARROT)
            || stack.is(Items.ENCHANTED_GOLDEN_APPLE)) return false;
        return true;
    }

    public static int getFoodScore(ItemStack stack) {
        FoodProperties fp = stack.get(DataComponents.FOOD);
        // The sum is truncated to an int: nutrition 6 with saturation 7.2 gives 13.
        return fp != null ? (int) (fp.nutrition() + fp.saturation()) : 0;
    }
}
