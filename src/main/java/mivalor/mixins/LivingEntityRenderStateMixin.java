/*
 * Adds a boolean to each living-entity render state, false by default. The renderer hook writes it
 * on every extraction, and the humanoid model hook reads it to decide whether to hide the head.
 */
package mivalor.mixins;

import mivalor.patches.LivingEntityRenderStateAccess;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntityRenderState.class)
public class LivingEntityRenderStateMixin implements LivingEntityRenderStateAccess {

    @Unique
    private boolean fakeplayer$hideHead = false;

    @Override
    public void setHideHead(boolean hide) {
        this.fakeplayer$hideHead = hide;
    }

    @Override
    public boolean shouldHideHead() {
        return fakeplayer$hideHead;
    }
}
