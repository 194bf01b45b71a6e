// Stand-in for Minecraft's ExperienceOrb: experience points that a touching player collects.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
    private final int value;
    private int age;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        this.value = value;
        setDeltaMovement((random.nextDouble() - 0.5) * 0.2, random.nextDouble() * 0.2, (random.nextDouble() - 0.5) * 0.2);
    }

    /** The largest orb size not above the value (1 for anything smaller than 3). */
    public static int getExperienceValue(int value) {
        for (int size : SIZES) if (value >= size) return size;
        return 1;
    }

    public int getValue() { return value; }
    @Override public boolean isAttackable() { return false; }
    @Override protected double getGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        if (++age >= 6000) discard();
    }

    @Override
    public void playerTouch(Player player) {
        // No pickup delay or Mending repair here, unlike Minecraft's orb.
        if (isRemoved()) return;
        player.giveExperiencePoints(value);
        discard();
    }
}
