/*
 * Uses the fake player's own experience to repair its mending gear, once every 1200 ticks. tick
 * gathers qualifying stacks from the listed slots and totals the points they need. It spends at
 * most what getTotalXp reports and writes the remainder back through setTotalXp. It then splits
 * the repair across the stacks by their damage.
 */
package mivalor.patches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;

public class BehaviorAutoRepair extends BehaviorBase {

    public BehaviorAutoRepair(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // The rest of tick runs only on ticks divisible by 1200.
        if (fake.tickCount % 1200 != 0) return;
        // Level 0 with zero progress means there is nothing to spend, so the slot scan is skipped.
        if (fake.experienceLevel == 0 && fake.experienceProgress == 0.0F) return;

        int totalNeed = 0;
        List<ItemStack> targets = new ArrayList<>();
        // Slot 0 plus slots 36 to 40; only damageable stacks carrying the enchantment from
        // Enchantments.MENDING are considered.
        int[] slots = {0, 36, 37, 38, 39, 40};
        for (int i : slots) {
            ItemStack stack = fake.getInventory().getItem(i);
            if (stack.isEmpty() || !stack.isDamageableItem()) continue;
            var ench = stack.get(DataComponents.ENCHANTMENTS);
            if (ench == null) continue;
            boolean hasMending = false;
            for (var entry : ench.entrySet()) {
                if (entry.getKey().is(Enchantments.MENDING)) {
                    hasMending = true;
                    break;
                }
            }
            if (!hasMending) continue;
            // Only stacks worn past half qualify: with max damage 250, damage 125 is skipped and
            // 126 is taken.
            if (stack.getDamageValue() <= stack.getMaxDamage() / 2) continue;
            // each experience point repairs two points of damage
            int need = (stack.getDamageValue() + 1) / 2;
            // need rounds up, so damage 101 needs (101+1)/2 = 51 points.
            totalNeed += need;
            targets.add(stack);
        }
        if (totalNeed <= 0) return;

        int available = getTotalXp();
        int use = Math.min(totalNeed, available);
        if (use <= 0) return;
        setTotalXp(available - use);

        int totalDmg = 0;
        for (ItemStack s : targets) totalDmg += s.getDamageValue();
        if (totalDmg <= 0) return;
        for (ItemStack s : targets) {
            int dmg = s.getDamageValue();
            // Each stack's share of use*2 is proportional to its damage, computed in long so the
            // product cannot overflow int. For example, damages 300 and 100 with use 150 repair
            // 225 and 75.
            int repair = (int) ((long) dmg * use * 2 / totalDmg);
            if (repair > 0) s.setDamageValue(Math.max(0, dmg - repair));
        }
    }

    /**
     * For example, level 2 with progress 0.5 gives 7 + 9 + (int)(0.5 * 11) = 21.
     */
    private int getTotalXp() {
        int level = fake.experienceLevel;
        float progress = fake.experienceProgress;
        int total = 0;
        for (int l = 0; l < level; l++) total += xpForLevel(l);
        total += (int) (progress * xpForLevel(level));
        return total;
    }

    /**
     * Peels off whole levels while their cost fits, so 21 becomes level 2 with progress 5/11.
     */
    private void setTotalXp(int total) {
        int level = 0;
        while (true) {
            int need = xpForLevel(level);
            if (total < need) break;
            total -= need;
            level++;
        }
        fake.experienceLevel = level;
        fake.experienceProgress = (float) total / xpForLevel(level);
    }

    /**
     * Cost to advance from this level, in three linear bands: level 0 costs 7, level 16 costs 42,
     * level 31 costs 121.
     */
    private static int xpForLevel(int level) {
        if (level < 16) return 2 * level + 7;
        else if (level < 31) return 5 * level - 38;
        else return 9 * level - 158;
    }
}
