// Stand-in for Minecraft's HumanoidModel: poses the head from a humanoid render state.
package net.minecraft.client.model;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<S extends HumanoidRenderState> {
    public final ModelPart head = new ModelPart();

    public void setupAnim(S state) {
        head.xRot = (float) Math.toRadians(state.xRot);
    }
}
