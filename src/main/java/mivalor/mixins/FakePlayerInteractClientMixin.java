/*
 * Before a player interacts with another player entity, checks that target in the client
 * connection's player list. If the target's reported latency is zero, the call returns CONSUME and
 * the normal interaction never runs. Off-hand use, non-player targets and a missing connection are
 * left to vanilla.
 */
package mivalor.mixins;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class FakePlayerInteractClientMixin {

    @Inject(method = "interactOn", at = @At("HEAD"), cancellable = true)
    private void onInteractOn(Entity target, InteractionHand hand, Vec3 hitVec,
                               CallbackInfoReturnable<InteractionResult> cir) {
        if (hand != InteractionHand.MAIN_HAND) return;
        if (!(target instanceof Player)) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null) return;

        PlayerInfo info = mc.getConnection().getPlayerInfo(target.getUUID());
        // A latency of exactly zero is the only test. Targets with no player-list entry, or with
        // any nonzero latency, fall through to the normal interaction.
        if (info != null && info.getLatency() == 0) {
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }
}
