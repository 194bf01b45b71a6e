// Stand-in for Minecraft's MerchantOffer: one villager trade with its cost, result and stock.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA, costB, result;
    private final int maxUses;
    private int uses;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
    }

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses) { this(costA, ItemStack.EMPTY, result, maxUses); }

    /**
     * Returns the base cost unchanged, unlike the game, which applies demand and special-price
     * adjustments.
     */
    public ItemStack getCostA() { return costA.copy(); }
    public ItemStack getCostB() { return costB.copy(); }
    public ItemStack getResult() { return result; }
    public ItemStack assemble() { return result.copy(); }
    public int getUses() { return uses; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void increaseUses() { uses++; }
}
