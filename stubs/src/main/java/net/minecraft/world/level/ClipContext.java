// Stand-in for Minecraft's ClipContext: the segment and block/fluid modes of a ray cast.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

// The block mode and entity are taken for the game's signature; full-cube blocks make them irrelevant here.
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    public Fluid fluid() { return fluid; }

    public enum Block { COLLIDER, OUTLINE }

    /**
     * The game also has SOURCE_ONLY and WATER modes.
     */
    public enum Fluid {
        NONE, ANY;

        public boolean hitsLiquid() { return this == ANY; }
    }
}
