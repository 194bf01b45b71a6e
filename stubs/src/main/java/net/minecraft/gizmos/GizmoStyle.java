// Stand-in for Minecraft's GizmoStyle: stroke colour, line width and fill colour of a debug shape.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float width, int fill) {}
