// Stand-in for Minecraft's EnderMan: a tall neutral monster that only fights back.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster {
    public EnderMan(EntityType<?> type, Level level) {
        super(type, level);
        setAttributeBaseValue(Attributes.MAX_HEALTH, 40.0);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, 7.0);
        setHealth(getMaxHealth());
    }

    /**
     * No anger from being stared at.
     */
    @Override protected boolean huntsPlayers() { return false; }
}
