// Stand-in for Minecraft's Monster: a hostile mob that hunts nearby players, chases its target and hits it in reach.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class Monster extends Mob {
    private static final double FOLLOW_RANGE = 16.0;
    private int attackCooldown;

    public Monster(EntityType<?> type, Level level) { super(type, level); }

    /** Neutral monsters only fight back. */
    protected boolean huntsPlayers() { return true; }

    @Override
    public void tick() {
        if (isAlive()) chase();
        super.tick();
    }

    /**
     * Targeting and melee are built in here, whereas in Minecraft each monster gets them from its
     * own AI goals.
     */
    private void chase() {
        if (getTarget() == null && huntsPlayers() && tickCount % 20 == 0) {
            double best = FOLLOW_RANGE * FOLLOW_RANGE;
            for (Player p : level().players()) {
                if (!p.isAlive() || p.isCreative() || p.isSpectator() || distanceToSqr(p) >= best) continue;
                best = distanceToSqr(p);
                setTarget(p);
            }
        }
        LivingEntity t = getTarget();
        if (attackCooldown > 0) attackCooldown--;
        if (t == null) { zza = 0; return; }
        double dx = t.getX() - getX(), dz = t.getZ() - getZ(), reach = getBbWidth() * 2 + t.getBbWidth();
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        setYHeadRot(getYRot());
        double d2 = distanceToSqr(t);
        zza = d2 > reach * reach * 0.5 ? 1.0F : 0.0F;
        if (horizontalCollision && onGround()) jumpFromGround();
        if (attackCooldown == 0 && d2 <= reach * reach) {
            doHurtTarget(t);
            swing(InteractionHand.MAIN_HAND);
            attackCooldown = 20;
        }
    }

    @Override
    public boolean hurt(@Nullable Entity attacker, float amount) {
        boolean hurt = super.hurt(attacker, amount);
        // Fighting back is automatic here; in Minecraft it comes from a hurt-by-target goal.
        if (hurt && attacker instanceof LivingEntity le && le != this && !(le instanceof Player p && p.isCreative())) setTarget(le);
        return hurt;
    }
}
