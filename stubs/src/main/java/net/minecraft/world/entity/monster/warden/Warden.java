// Stand-in for Minecraft's Warden: a very strong monster that only fights what disturbs it.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    public Warden(EntityType<?> type, Level level) {
        super(type, level);
        setAttributeBaseValue(Attributes.MAX_HEALTH, 500.0);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, 30.0);
        setHealth(getMaxHealth());
    }

    @Override protected boolean huntsPlayers() { return false; }
}
