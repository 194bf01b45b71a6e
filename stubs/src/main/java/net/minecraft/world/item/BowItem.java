// Stand-in for Minecraft's BowItem: drawn while held, consumes one arrow when released charged.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties p) { super(p); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!creative(player) && findArrow(player.getInventory()) < 0) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        if (getPowerForTime(getUseDuration(stack, entity) - timeLeft) < 0.1F) return;
        Inventory inv = player.getInventory();
        int slot = findArrow(inv);
        if (slot < 0) return;
        ItemStack arrow = inv.getItem(slot);
        boolean free = creative(player) || (arrow.is(Items.ARROW) && hasInfinity(stack));
        if (!free) {
            arrow.shrink(1);
            if (arrow.isEmpty()) inv.setItem(slot, ItemStack.EMPTY);
        }
        // No arrow entity is shot, while Minecraft spawns the projectile at this point.
        hurt(stack, 1, player);
    }

    private static float getPowerForTime(int ticks) {
        float f = ticks / 20.0F;
        return Math.min((f * f + f * 2.0F) / 3.0F, 1.0F);
    }

    /** Offhand first, then the selected slot, then the rest of the inventory; -1 when no arrow. */
    private static int findArrow(Inventory inv) {
        if (inv.getItem(40).getItem() instanceof ArrowItem) return 40;
        if (inv.getSelectedItem().getItem() instanceof ArrowItem) return inv.selected;
        for (int i = 0; i < 36; i++) if (inv.getItem(i).getItem() instanceof ArrowItem) return i;
        return -1;
    }

    private static boolean hasInfinity(ItemStack bow) {
        ItemEnchantments ench = bow.get(DataComponents.ENCHANTMENTS);
        if (ench == null) return false;
        for (Map.Entry<Holder<Enchantment>, Integer> e : ench.entrySet()) if (e.getKey().is(Enchantments.INFINITY)) return true;
        return false;
    }
}
