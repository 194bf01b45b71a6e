// Stand-in for Minecraft's Breeze: a hostile wind monster.
package net.minecraft.world.entity.monster.breeze;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Melee only here; Minecraft's breeze shoots wind charges.
 */
public class Breeze extends Monster {
    public Breeze(EntityType<?> type, Level level) {
        super(type, level);
        setAttributeBaseValue(Attributes.MAX_HEALTH, 30.0);
        setHealth(getMaxHealth());
    }
}
