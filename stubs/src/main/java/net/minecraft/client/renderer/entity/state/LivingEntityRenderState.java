// Stand-in for Minecraft's LivingEntityRenderState: what a frame needs to know about a living entity.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState {
    public double x, y, z;
    public float yRot, xRot, ageInTicks;
}
