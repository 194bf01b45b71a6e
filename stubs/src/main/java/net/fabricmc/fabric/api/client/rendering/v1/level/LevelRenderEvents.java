// Stand-in for Fabric API's LevelRenderEvents: called in each frame before the debug gizmos are collected.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;

public final class LevelRenderEvents {
    private LevelRenderEvents() {}

    public static final Event<BeforeGizmos> BEFORE_GIZMOS = new Event<>(ls -> ctx -> ls.forEach(l -> l.beforeGizmos(ctx)));

    public record Context(Camera camera, DeltaTracker deltaTracker) {}

    @FunctionalInterface
    public interface BeforeGizmos { void beforeGizmos(Context context); }
}
