// Stand-in for Minecraft's WitherBoss: the hostile three-headed boss.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Only chases and hits in melee here; Minecraft's wither shoots skulls.
 */
public class WitherBoss extends Monster {
    public WitherBoss(EntityType<?> type, Level level) {
        super(type, level);
        setAttributeBaseValue(Attributes.MAX_HEALTH, 300.0);
        setHealth(getMaxHealth());
    }
}
