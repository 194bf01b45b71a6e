// Stand-in for Minecraft's Vec2: a pair of floats (a rotation is x = pitch, y = yaw).
package net.minecraft.world.phys;

public class Vec2 {
    public final float x, y;

    public Vec2(float x, float y) { this.x = x; this.y = y; }

    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}
