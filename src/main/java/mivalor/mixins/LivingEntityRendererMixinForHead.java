/*
 * Before a living entity's render state is filled, sets the hide-head flag to true only when mimic
 * mode is active, the entity is the mimicked fake player and the camera is in first person. The
 * flag is written on every call and is false in every other case.
 */
package mivalor.mixins;

import mivalor.MimicState;
import mivalor.patches.LivingEntityRenderStateAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public class LivingEntityRendererMixinForHead {

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void setHideHeadFlag(LivingEntity entity, LivingEntityRenderState renderState, float partialTick, CallbackInfo ci) {
        boolean hide = false;
        // This id is the same fake player id the camera hook uses to place the first-person view
        // at that entity's eyes.
        if (MimicState.isActive() && entity.getId() == MimicState.getFakePlayerId()) {
            if (Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
                hide = true;
            }
        }
        ((LivingEntityRenderStateAccess) renderState).setHideHead(hide);
    }
}
