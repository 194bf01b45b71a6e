// Stand-in for Minecraft's LivingEntityRenderer: fills a render state from a living entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer {
    public void extractRenderState(LivingEntity entity, LivingEntityRenderState state, float partialTick) {
        // Position is not interpolated here, unlike Minecraft.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.yRot = entity.getYRot();
        state.xRot = entity.getXRot();
        state.ageInTicks = entity.tickCount + partialTick;
    }
}
