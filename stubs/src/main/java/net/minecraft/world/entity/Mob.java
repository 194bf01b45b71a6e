// Stand-in for Minecraft's Mob: a living entity that can hold a target.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class Mob extends LivingEntity {
    private @Nullable LivingEntity target;

    public Mob(EntityType<?> type, Level level) { super(type, level); }

    public @Nullable LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    @Override
    public void tick() {
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        super.tick();
    }
}
