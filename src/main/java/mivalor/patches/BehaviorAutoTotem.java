/*
 * Once per second, in melee or ranged mode, moves a totem of undying from the main inventory into
 * the offhand. This happens only if the offhand is empty or holds food. The displaced offhand item
 * goes into the totem's old slot, and the check is skipped while food is being eaten so a meal is
 * not interrupted.
 */
package mivalor.patches;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class BehaviorAutoTotem extends BehaviorBase {

    public BehaviorAutoTotem(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (fake.tickCount % 20 != 0) return;
        if (fake.isUsingItem() && fake.getUseItem().get(DataComponents.FOOD) != null) return;
        if (!fake.isMeleeMode() && !fake.isRangedMode()) return;

        Inventory inv = fake.getInventory();
        ItemStack offhand = inv.getItem(40);

        if (offhand.is(Items.TOTEM_OF_UNDYING)) return;
        // Only replace an empty offhand or food
        if (!offhand.isEmpty() && offhand.get(DataComponents.FOOD) == null) return;

        for (int i = 0; i < 36; i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(Items.TOTEM_OF_UNDYING)) {
                inv.setItem(40, s);
                inv.setItem(i, offhand);
                break;
            }
        }
    }
}
