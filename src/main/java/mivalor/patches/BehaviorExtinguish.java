package mivalor.patches;

import net.minecraft.class_1268;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public class BehaviorExtinguish extends BehaviorBase {

    public BehaviorExtinguish(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // Skips when not in build mode or while the backpack is open, and checks only every 10
        // ticks.
        if (!fake.isBuildMode()) return;
        if (fake.isBackpackViewed()) return;
        if (fake.field_6012 % 10 != 0) return;

        class_1937 level = fake.method_51469();
        if (level == null) return;

        class_2338 center = fake.method_24515();
        // Scans the 3 by 3 ring at foot height, including the block the fake player stands in.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                class_2338 pos = center.method_10069(dx, 0, dz);
                class_2680 state = level.method_8320(pos);
                if (state.method_26204() == class_2246.field_10036
                        || state.method_26204() == class_2246.field_22089) {
                    // Acts on each matching block as an attack by the fake player, then swings the
                    // main hand.
                    state.method_26179(fake.method_51469(), pos, fake);
                    fake.method_6104(class_1268.field_5808);
                    fake.field_13974.method_14266(pos);
                }
            }
        }
    }
}
