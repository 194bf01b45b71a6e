// Stand-in for Minecraft's VillagerData: a villager's profession and level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

/**
 * No villager type, unlike Minecraft's record.
 */
public record VillagerData(Holder<VillagerProfession> profession, int level) {
}
