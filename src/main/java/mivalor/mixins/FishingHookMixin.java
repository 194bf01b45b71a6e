/*
 * After vanilla's fish-catching step, when the hook has a positive nibble count and is owned by a
 * fake player, tells that fake's fishing behavior that a fish is biting. Behaviors are searched in
 * list order, and only the first BehaviorFishing found is signaled. Because this runs every time
 * the method finishes with nibble still positive, the signal repeats for as long as that count
 * stays above zero.
 */
package mivalor.mixins;

import mivalor.patches.BehaviorBase;
import mivalor.patches.BehaviorFishing;
import mivalor.patches.FakePlayerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {

    @Shadow private int nibble;

    @Inject(method = "catchingFish", at = @At("TAIL"))
    private void onCatchingFish(BlockPos pos, CallbackInfo ci) {
        if (nibble <= 0) return;
        FishingHook hook = (FishingHook) (Object) this;
        Entity owner = hook.getOwner();
        if (!(owner instanceof FakePlayerEntity fake)) return;
        for (BehaviorBase b : fake.behaviors) {
            if (b instanceof BehaviorFishing bf) {
                bf.setFishBite();
                return;
            }
        }
    }
}
