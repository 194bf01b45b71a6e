package mivalor.patches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_9334;

public class BehaviorAutoRepair extends BehaviorBase {

    public BehaviorAutoRepair(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // Runs once every 1200 ticks, and only when the fake player has any level or progress to
        // spend.
        if (fake.field_6012 % 1200 != 0) return;
        if (fake.field_7520 == 0 && fake.field_7510 == 0.0F) return;

        int totalNeed = 0;
        List<class_1799> targets = new ArrayList<>();
        // Slot 0 plus slots 36 to 40; only damageable stacks carrying the enchantment from
        // class_1893.field_9101 are considered.
        int[] slots = {0, 36, 37, 38, 39, 40};
        for (int i : slots) {
            class_1799 stack = fake.method_31548().method_5438(i);
            if (stack.method_7960() || !stack.method_7986()) continue;
            var ench = stack.method_58694(class_9334.field_49633);
            if (ench == null) continue;
            boolean hasMending = false;
            for (var entry : ench.method_57539()) {
                if (entry.getKey().method_40225(class_1893.field_9101)) {
                    hasMending = true;
                    break;
                }
            }
            if (!hasMending) continue;
            // Items at or below half of max damage are left alone until they wear further.
            if (stack.method_7919() <= stack.method_7936() / 2) continue;
            // each experience point repairs two points of damage
            int need = (stack.method_7919() + 1) / 2;
            totalNeed += need;
            targets.add(stack);
        }
        if (totalNeed <= 0) return;

        int available = getTotalXp();
        int use = Math.min(totalNeed, available);
        if (use <= 0) return;
        // The points spent are removed before any stack is repaired; with too few points every
        // target gets a proportional share.
        setTotalXp(available - use);

        int totalDmg = 0;
        for (class_1799 s : targets) totalDmg += s.method_7919();
        if (totalDmg <= 0) return;
        for (class_1799 s : targets) {
            int dmg = s.method_7919();
            // Shares use*2 by damage; with damages 30 and 10 and use 8, repairs are 12 and 4. The
            // long product avoids int overflow.
            int repair = (int) ((long) dmg * use * 2 / totalDmg);
            if (repair > 0) s.method_7974(Math.max(0, dmg - repair));
        }
    }

    private int getTotalXp() {
        int level = fake.field_7520;
        float progress = fake.field_7510;
        int total = 0;
        // Sums the cost of every completed level, then adds the fractional part of the current
        // one.
        for (int l = 0; l < level; l++) total += xpForLevel(l);
        total += (int) (progress * xpForLevel(level));
        return total;
    }

    private void setTotalXp(int total) {
        int level = 0;
        while (true) {
            int need = xpForLevel(level);
            if (total < need) break;
            total -= need;
            level++;
        }
        fake.field_7520 = level;
        // Leftover points become the fraction of the next level's cost, keeping getTotalXp and
        // setTotalXp consistent.
        fake.field_7510 = (float) total / xpForLevel(level);
    }

    private static int xpForLevel(int level) {
        // Cost of going from this level to the next; three linear ranges split at 16 and 31.
        if (level < 16) return 2 * level + 7;
        else if (level < 31) return 5 * level - 38;
        else return 9 * level - 158;
    }
}
