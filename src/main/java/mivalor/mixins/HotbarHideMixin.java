/*
 * While mimic mode is active, cancels the HUD's hotbar-and-decorations method at its start, so
 * none of its drawing happens. Otherwise the vanilla method runs unchanged.
 */
package mivalor.mixins;

import mivalor.MimicState;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class HotbarHideMixin {

    @Inject(method = "extractHotbarAndDecorations", at = @At("HEAD"), cancellable = true)
    private void onRenderHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (MimicState.isActive()) {
            ci.cancel();
        }
    }
}
