// Stand-in for Minecraft's Enchantment: an enchantment definition (only its maximum level here).
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {}
