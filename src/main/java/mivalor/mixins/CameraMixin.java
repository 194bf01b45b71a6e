/*
 * Runs after each camera update and, when mimic mode is active, the camera is not detached and the
 * view is first person, places the camera at the fake player's eye position. It pushes the camera
 * half a block forward along the fake's yaw and copies the fake's yaw and pitch. The fake is
 * looked up by id in the client level on every update, so nothing changes when the level or that
 * entity is absent.
 */
package mivalor.mixins;

import mivalor.MimicState;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow
    protected abstract void setPosition(double x, double y, double z);

    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    @Shadow
    protected abstract boolean isDetached();

    @Inject(method = "update", at = @At("TAIL"))
    private void onUpdate(DeltaTracker deltaTracker, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        if (!MimicState.isActive() || isDetached()) return;
        if (!mc.options.getCameraType().isFirstPerson()) return;
        Entity fake = mc.level != null ? mc.level.getEntity(MimicState.getFakePlayerId()) : null;
        if (fake == null) return;
        Vec3 eyePos = fake.getEyePosition(0);
        float yaw = fake.getYRot();
        double fwd = 0.5;
        // The forward offset follows yaw as (-sin, +cos). For yaw 0 this adds 0.5 to z; for yaw 90
        // it subtracts 0.5 from x. Height stays at eye level.
        setPosition(eyePos.x - Math.sin(Math.toRadians(yaw)) * fwd, eyePos.y, eyePos.z + Math.cos(Math.toRadians(yaw)) * fwd);
        setRotation(yaw, fake.getXRot());
    }
}
