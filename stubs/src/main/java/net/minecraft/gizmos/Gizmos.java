// Stand-in for Minecraft's Gizmos: debug lines and boxes, recorded per frame instead of drawn.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    public interface Gizmo {}
    public record Line(Vec3 from, Vec3 to, int color, float width) implements Gizmo {}
    public record Cuboid(AABB box, GizmoStyle style) implements Gizmo {}

    private static final List<Gizmo> RECORDED = new ArrayList<>();

    private Gizmos() {}

    public static void line(Vec3 from, Vec3 to, int color, float width) { RECORDED.add(new Line(from, to, color, width)); }

    public static void cuboid(BlockPos pos, GizmoStyle style) {
        cuboid(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1), style);
    }

    public static void cuboid(AABB box, GizmoStyle style) { RECORDED.add(new Cuboid(box, style)); }

    public static List<Gizmo> recorded() { return Collections.unmodifiableList(RECORDED); }

    public static void clear() { RECORDED.clear(); }
}
