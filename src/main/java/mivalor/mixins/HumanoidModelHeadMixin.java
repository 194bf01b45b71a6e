/*
 * After a humanoid model poses itself, sets its head part's visibility from the hide-head flag on
 * the render state, which the renderer hook writes. Visibility is written on every call and
 * defaults to visible when the state lacks the flag. The same model object is set up again for
 * each entity it draws, so a hidden head would otherwise stay hidden for the next entity.
 */
package mivalor.mixins;

import mivalor.patches.LivingEntityRenderStateAccess;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public class HumanoidModelHeadMixin {
    
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void onSetupAnim(HumanoidRenderState renderState, CallbackInfo ci) {
        if (renderState instanceof LivingEntityRenderStateAccess access) {
            if (access.shouldHideHead()) {
                ((HumanoidModel<?>) (Object) this).head.visible = false;
            } else {
                ((HumanoidModel<?>) (Object) this).head.visible = true;
            }
        } else {
            ((HumanoidModel<?>) (Object) this).head.visible = true;
        }
    }
}
