// Stand-in for Minecraft's Entity: id, position, rotation, box, simple block-colliding physics and removal.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final double EPS = 1.0E-7;

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean noPhysics;
    public int tickCount;
    private @Nullable RemovalReason removalReason;
    private @Nullable Entity vehicle;
    private @Nullable Component customName;
    private Pose pose = Pose.STANDING;
    private boolean shiftKeyDown, sprinting;
    protected final Random random = new Random();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public @Nullable MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public Random getRandom() { return random; }

    // --- position and rotation ---
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /**
     * Head yaw follows body yaw here; Minecraft's plain Entity returns 0 and ignores the setter.
     */
    public void setYHeadRot(float rot) {}
    public float getYHeadRot() { return yRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public boolean onGround() { return onGround; }

    // --- size, eyes and look ---
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return type.getEyeHeight(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick + getEyeHeight(), zo + (z - zo) * partialTick);
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    // --- state flags ---
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean isCrouching() { return pose == Pose.CROUCHING; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public float getPickRadius() { return 0.0F; }
    public boolean isAttackable() { return true; }

    public boolean hasCustomName() { return customName != null; }

    public @Nullable Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }

    public boolean startRiding(Entity v) {
        if (v == this || v.isRemoved()) return false;
        vehicle = v;
        return true;
    }

    public void stopRiding() { vehicle = null; }

    // --- interaction hooks ---
    public void sendSystemMessage(Component message) {}

    /** Plain entities take no damage; living ones override. */
    public boolean hurt(@Nullable Entity attacker, float amount) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Called each tick for entities touching a player (item and experience pickup). */
    public void playerTouch(Player player) {}

    // --- life cycle ---
    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        stopRiding();
        if (level != null) level.removeEntityFromList(this);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }

    /**
     * Minecraft's Entity.tick runs only baseTick and leaves movement to subclasses; here every
     * entity moves through physicsStep, and a rider is placed at half its vehicle's height.
     */
    public void tick() {
        xo = x; yo = y; zo = z;
        tickCount++;
        if (vehicle != null) {
            if (vehicle.isRemoved()) stopRiding();
            else { setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight() * 0.5, vehicle.getZ()); return; }
        }
        physicsStep();
    }

    protected double getGravity() { return 0.0; }

    /** Falls by gravity, moves with collisions, then slows by air drag and ground friction. */
    protected void physicsStep() {
        Vec3 v = deltaMovement;
        if (v.x == 0 && v.y == 0 && v.z == 0 && getGravity() == 0) return;
        move(v.x, v.y, v.z);
        v = deltaMovement;
        double f = onGround ? 0.98 * 0.6 : 0.98;
        deltaMovement = new Vec3(v.x * f, (v.y - getGravity()) * 0.98, v.z * f);
    }

    /** Moves by the offset, stopping at solid blocks axis by axis (y, then x, then z). */
    public void move(double dx, double dy, double dz) {
        // Treats solid blocks as full cubes and always resolves y, then x, then z; Minecraft uses
        // each block's collision shape, also collides with entities, may step up ledges and orders
        // x and z by the larger offset.
        if (noPhysics) { setPos(x + dx, y + dy, z + dz); return; }
        AABB box = getBoundingBox();
        double ny = collide(box, 1, dy);
        box = box.move(0, ny, 0);
        double nx = collide(box, 0, dx);
        box = box.move(nx, 0, 0);
        double nz = collide(box, 2, dz);
        horizontalCollision = nx != dx || nz != dz;
        onGround = dy < 0 && ny != dy;
        Vec3 v = deltaMovement;
        deltaMovement = new Vec3(nx != dx ? 0 : v.x, ny != dy ? 0 : v.y, nz != dz ? 0 : v.z);
        setPos(x + nx, y + ny, z + nz);
    }

    private double collide(AABB b, int axis, double d) {
        if (d == 0 || level == null) return d;
        double[] min = {b.minX, b.minY, b.minZ}, max = {b.maxX, b.maxY, b.maxZ};
        double[] lo = min.clone(), hi = max.clone();
        if (d > 0) hi[axis] += d; else lo[axis] += d;
        int x0 = (int) Math.floor(lo[0] + EPS), x1 = (int) Math.floor(hi[0] - EPS);
        int y0 = (int) Math.floor(lo[1] + EPS), y1 = (int) Math.floor(hi[1] - EPS);
        int z0 = (int) Math.floor(lo[2] + EPS), z1 = (int) Math.floor(hi[2] - EPS);
        for (int bx = x0; bx <= x1; bx++)
            for (int by = y0; by <= y1; by++)
                for (int bz = z0; bz <= z1; bz++) {
                    if (!level.getBlockState(new BlockPos(bx, by, bz)).isSolid()) continue;
                    int c = axis == 0 ? bx : axis == 1 ? by : bz;
                    if (d > 0 && c - max[axis] >= -EPS) d = Math.min(d, Math.max(0, c - max[axis]));
                    else if (d < 0 && c + 1 - min[axis] <= EPS) d = Math.max(d, Math.min(0, c + 1 - min[axis]));
                }
        return d;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
