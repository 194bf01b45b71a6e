/*
 * Hooks the start of a player's attempt to sleep in a bed and reports real server-side players to
 * BehaviorSleep. Fake players, client-side calls and non-server levels are filtered out first.
 * Because it runs at HEAD, it fires on every attempt, before the vanilla method decides whether
 * sleeping is allowed.
 */
package mivalor.mixins;

import mivalor.patches.BehaviorSleep;
import mivalor.patches.FakePlayerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class SleepMixin {

    @Inject(method = "startSleepInBed", at = @At("HEAD"))
    private void onStartSleepInBed(BlockPos pos, CallbackInfoReturnable<?> cir) {
        Player self = (Player) (Object) this;
        if (self.level().isClientSide()) return;
        if (self instanceof FakePlayerEntity) return;
        if (!(self.level() instanceof ServerLevel)) return;
        BehaviorSleep.onPlayerSleep(self);
    }
}
