// Stand-in for Minecraft's Camera: placed at the camera entity's eye (pulled back 4 blocks when detached).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;
    private boolean detached;

    public void update(DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Entity entity = mc.player;
        if (entity == null) return;
        float pt = deltaTracker.getGameTimeDeltaPartialTick(true);
        CameraType type = mc.options.getCameraType();
        detached = !type.isFirstPerson();
        Vec3 eye = entity.getEyePosition(pt);
        boolean front = type == CameraType.THIRD_PERSON_FRONT;
        setRotation(entity.getYRot() + (front ? 180 : 0), front ? -entity.getXRot() : entity.getXRot());
        setPosition(eye.x, eye.y, eye.z);
        if (detached) {
            double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
            double lx = -Math.sin(yaw) * Math.cos(pitch), ly = -Math.sin(pitch), lz = Math.cos(yaw) * Math.cos(pitch);
            // The camera is always pulled back the full 4 blocks, while Minecraft's camera
            // shortens this when blocks lie in the way.
            setPosition(eye.x - lx * 4, eye.y - ly * 4, eye.z - lz * 4);
        }
    }

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }

    protected void setRotation(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }

    protected boolean isDetached() { return detached; }

    public Vec3 position() { return position; }

    public float yRot() { return yRot; }

    public float xRot() { return xRot; }
}
