/*
 * Server-side hooks on Player change how real players attack and interact with fake player
 * entities. Attacking a fake while crouching pays out its experience as orbs at the attacker and
 * skips the normal attack. A main-hand interaction while holding shift starts mimic mode, ties the
 * fake to that player and sends the client a payload. A plain main-hand interaction opens the
 * fake's inventory in a menu, unless its backpack is already being viewed. Fakes acting on fakes
 * get vanilla attacks but FAIL for interactions, and client-side calls are left unchanged.
 */
package mivalor.mixins;

import mivalor.patches.FakePlayerEntity;
import mivalor.patches.FakePlayerInventoryContainer;
import mivalor.patches.FakePlayerInventoryMenu;
import mivalor.patches.MimicPayload;
import mivalor.utils.Messenger;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class FakePlayerInteractMixin {

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void onAttack(Entity target, CallbackInfo ci) {
        if (!(target instanceof FakePlayerEntity fake)) return;
        Player self = (Player) (Object) this;
        if (self.level().isClientSide()) return;
        if (self instanceof FakePlayerEntity) return;
        // Once crouching, the attack is always cancelled, even when the fake has no levels to pay
        // out.
        if (!self.isCrouching()) return;
        // The payout is seven points per level, not the fake's stored total. For example, level 5
        // gives 35 points.
        int xp = fake.experienceLevel * 7;
        if (xp > 0) {
            while (xp > 0) {
                // The largest vanilla orb size not above the remainder is taken each pass, so the
                // loop always reaches zero. For example, 35 splits into orbs of 17, 17 and 1.
                int orbValue = ExperienceOrb.getExperienceValue(xp);
                xp -= orbValue;
                fake.level().addFreshEntity(new ExperienceOrb(fake.level(), self.getX(), self.getY(), self.getZ(), orbValue));
            }
            // All three experience fields are cleared, so a second crouch attack finds level 0 and
            // spawns nothing.
            fake.experienceLevel = 0;
            fake.experienceProgress = 0;
            fake.totalExperience = 0;
        }
        ci.cancel();
    }

    @Inject(method = "interactOn", at = @At("HEAD"), cancellable = true)
    private void onInteractOn(Entity target, InteractionHand hand, Vec3 hitVec,
                               CallbackInfoReturnable<InteractionResult> cir) {
        if (hand != InteractionHand.MAIN_HAND) return;
        if (!(target instanceof FakePlayerEntity fake)) return;

        Player self = (Player) (Object) this;

        if (self.level().isClientSide()) return;
        // A fake interacting with another fake is refused outright instead of opening menus or
        // starting mimic mode.
        if (self instanceof FakePlayerEntity) {
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }

        if (self.isShiftKeyDown()) {
            if (self instanceof ServerPlayer serverSelf) {
                // When mimic mode is already on, nothing changes. The message says either that
                // this player already holds it and can release sneak to leave, or that another
                // player holds it.
                if (fake.isMimicMode()) {
                    ServerPlayer mimicOwner = fake.getMimicTarget();
                    if (mimicOwner != null && mimicOwner.getUUID().equals(self.getUUID())) {
                        self.sendSystemMessage(Messenger.c(
                                "c 假人", "c " + fake.getGameProfile().name(),
                                "w ：", "y 已在附身模式中，释放蹲下退出"));
                    } else {
                        self.sendSystemMessage(Messenger.c(
                                "c 假人", "c " + fake.getGameProfile().name(),
                                "w ：", "y 已被其他玩家占用"));
                    }
                } else {
                    // The server state is set before the payload carrying the fake's id and true
                    // is sent to this player's client.
                    fake.setMimicMode(true, serverSelf);
                    ServerPlayNetworking.send(serverSelf, new MimicPayload(fake.getId(), true));
                    self.sendSystemMessage(Messenger.c(
                            "c 假人", "c " + fake.getGameProfile().name(),
                            "w 进入附身模式（玩家", "t " + self.getGameProfile().name(), "w ），释放蹲下退出附身"));
                }
            }
            // Every shift interaction ends with FAIL, whether or not mimic mode started, including
            // for a player that is not a ServerPlayer.
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }

        // A backpack that is already being viewed cannot be opened by a second player.
        if (fake.isBackpackViewed()) {
            self.sendSystemMessage(Component.literal("假人" + fake.getGameProfile().name() + "：§c背包已被其他玩家打开"));
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }

        self.stopUsingItem();
        // The title "<name> 的背包" built here is the suffix the inventory screen hook matches to
        // find this menu and recover the fake's name.
        self.openMenu(new SimpleMenuProvider(
                (id, inv, player) -> new FakePlayerInventoryMenu(id, inv, new FakePlayerInventoryContainer(fake)),
                Component.literal(fake.getGameProfile().name() + " 的背包")));
        cir.setReturnValue(InteractionResult.CONSUME);
    }
}
