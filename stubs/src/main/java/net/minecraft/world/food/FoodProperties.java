// Stand-in for Minecraft's FoodProperties: hunger points and saturation a food restores.
package net.minecraft.world.food;

/**
 * Lacks Minecraft's canAlwaysEat flag, so no food here is marked edible at full hunger.
 */
public record FoodProperties(int nutrition, float saturation) {}
