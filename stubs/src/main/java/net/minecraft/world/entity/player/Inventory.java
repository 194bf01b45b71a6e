// Stand-in for Minecraft's Inventory: a player's 41 slots (0-35 main with 0-8 the hotbar, 36-39 armour feet..head, 40 offhand).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public ItemStack getSelectedItem() { return getItem(selected); }

    @Override public boolean stillValid(Player p) { return player.isAlive() && p.distanceToSqr(player) <= 64.0; }

    /** Tops up matching stacks (selected slot, offhand, then 0-35), then fills empty main slots; true if any was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        if (stack.isStackable()) {
            for (int k = -2; k < 36 && !stack.isEmpty(); k++) {
                ItemStack s = getItem(k == -2 ? selected : k == -1 ? 40 : k);
                if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, stack)) continue;
                int n = Math.min(stack.getCount(), getMaxStackSize(s) - s.getCount());
                if (n > 0) { s.grow(n); stack.shrink(n); }
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++)
            if (getItem(i).isEmpty()) setItem(i, stack.split(getMaxStackSize(stack)));
        return stack.getCount() < before;
    }
}
