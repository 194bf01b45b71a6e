// Stand-in for Minecraft's Inventory: a player's 41 slots (0-35 main with 0-8 the hotbar, 36-39 armour feet..head, 40 offhand).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelectedItem() { return items[selected]; }

    @Override public int getContainerSize() { return items.length; }
    @Override public boolean isEmpty() { for (ItemStack s : items) if (!s.isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override public ItemStack removeItem(int slot, int amount) {
        if (slot < 0 || slot >= items.length) return ItemStack.EMPTY;
        ItemStack taken = items[slot].split(amount);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        return taken;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = items[slot];
        items[slot] = ItemStack.EMPTY;
        return s;
    }

    @Override public void setChanged() {}
    @Override public boolean stillValid(Player p) { return player.isAlive() && p.distanceToSqr(player) <= 64.0; }
    @Override public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    /** Tops up matching stacks (selected slot, offhand, then 0-35), then fills empty main slots; true if any was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        if (stack.isStackable()) {
            for (int k = -2; k < 36 && !stack.isEmpty(); k++) {
                ItemStack s = items[k == -2 ? selected : k == -1 ? 40 : k];
                if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, stack)) continue;
                int n = Math.min(stack.getCount(), getMaxStackSize(s) - s.getCount());
                if (n > 0) { s.grow(n); stack.shrink(n); }
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++)
            if (items[i].isEmpty()) items[i] = stack.split(getMaxStackSize(stack));
        return stack.getCount() < before;
    }
}
