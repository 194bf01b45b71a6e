/*
 * Defines a server-side player with no client, together with static records of fakes by name.
 * restoreFake builds a fake, joins it through placeNewPlayer with a FakeClientConnection and lists
 * it in fakePlayersMap, and spawning blocks the same name while that runs. On each tick the fake
 * runs its goals (unless it is mimicking), then every behaviour, then either copies the mimicked
 * player's look and inputs or ticks navigation. Sneak, crawl and sprint are applied just before
 * the vanilla tick. A fake that leaves while still listed moves into pendingSaveMap.
 */
package mivalor.patches;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A server-side player with no client: its behaviours, goals and navigation act for it every tick.
 */
public class FakePlayerEntity extends ServerPlayer {
    /**
     * Online fake players by name.
     */
    public static final Map<String, FakePlayerEntity> fakePlayersMap = new HashMap<>();
    /**
     * Names whose fake player is being created.
     */
    public static final Set<String> spawning = new HashSet<>();
    /**
     * Fake players that left the server other than by /player kill, kept so they can be saved.
     */
    public static final Map<String, PendingSave> pendingSaveMap = new HashMap<>();

    /**
     * Snapshot taken in remove, holding the values that restoreFake takes: the dimension as its
     * ResourceKey text, the position, yaw and pitch as doubles, and the game mode by name.
     */
    public record PendingSave(String dimKey, double x, double y, double z, double yaw, double pitch,
                              String gameMode, boolean flying) {}

    public final BehaviorMelee behaviorMelee = new BehaviorMelee(this);
    public final BehaviorRanged behaviorRanged = new BehaviorRanged(this);
    /**
     * These two are kept in fields as well as in the list so that triggerMimicUse and
     * triggerMimicAttack reach the same instances that tick.
     */
    private final BehaviorUse behaviorUse = new BehaviorUse(this);
    private final BehaviorAttack behaviorAttack = new BehaviorAttack(this);
    /**
     * Behaviours tick in this list order on every tick. The field instances above are reused, so
     * each behaviour ticks only once.
     */
    public final List<BehaviorBase> behaviors = List.of(
            behaviorAttack, new BehaviorBreak(this), behaviorUse, new BehaviorPickup(this),
            behaviorMelee, behaviorRanged, new BehaviorStorage(this), new BehaviorTrade(this),
            new BehaviorBuild(this), new BehaviorExtinguish(this), new BehaviorAutoEat(this),
            new BehaviorAutoRepair(this), new BehaviorAutoTotem(this), new BehaviorFishing(this),
            new BehaviorSleep(this), new BehaviorStrayskins(this));
    /**
     * Ticked only outside mimic mode, and only after all behaviours have run.
     */
    public final FakePlayerMoveControl navigation = new FakePlayerMoveControl(this);
    /**
     * Goals in priority order; at most one runs at a time.
     */
    private final List<FakePlayerGoal> goals = List.of(new FakePlayerGoalFollow(this), new FakePlayerGoalWander(this));
    /**
     * The goal that has been started and not yet stopped, or null. tickGoals keeps start and stop
     * calls paired around it.
     */
    private FakePlayerGoal runningGoal;

    /**
     * Set by a behaviour that steers the fake itself this tick, so navigation leaves the inputs alone.
     */
    public boolean movementBlocked;
    /**
     * Inputs used only in mimic mode; each pair is subtracted into zza or xxa, so equal opposite
     * values cancel. setMimicMode(false) sets all of them back to zero.
     */
    public float mimicForward, mimicBackward, mimicLeft, mimicRight;
    public boolean mimicJump;
    public boolean pendingStrayskins;
    public boolean strayskinsMode;

    /**
     * These flags are only stored here, and other classes read and set them through the accessors
     * below. tick applies sneakMode, crawlMode and sprintMode to the entity.
     */
    private boolean active, attackMode, breakMode, useMode, sneakMode, crawlMode, sprintMode, followMode,
            meleeMode, rangedMode, rangedPaused, storageMode, tradeMode, buildMode;
    /**
     * Stored as a UUID and looked up on each call, so getFollowing returns null while that player
     * is offline.
     */
    private UUID followingUUID;
    private boolean backpackViewed;
    private boolean mimicMode;
    /**
     * Cleared whenever mimic mode ends. The check at the start of tick keeps it non-null for as
     * long as mimicMode holds.
     */
    private ServerPlayer mimicTarget;

    public FakePlayerEntity(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile);
    }

    /**
     * Returns the live map, not a copy, so callers see every later change and can change the
     * registry through it.
     */
    public static Map<String, FakePlayerEntity> getFakePlayers() {
        return fakePlayersMap;
    }

    /**
     * Creates the fake player and joins it to the server; its UUID is the offline one of its name,
     * so saved flags match it again.
     */
    public static FakePlayerEntity restoreFake(String name, MinecraftServer server, Vec3 pos, double yaw, double pitch,
                                               ResourceKey<Level> dimension, GameType gameType, boolean flying) {
        // Added first and removed in finally, so the name is blocked while the fake joins and
        // unblocked even if creation throws.
        spawning.add(name);
        try {
            // This is the offline-mode UUID scheme, so a given name always maps to the same UUID.
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            ServerLevel level = server.getLevel(dimension);
            // An unknown dimension falls back to the overworld instead of failing.
            if (level == null) level = server.overworld();
            FakePlayerEntity fake = new FakePlayerEntity(server, level, new GameProfile(uuid, name));
            // Position and rotation are set before the fake joins. The head yaw is copied from the
            // body yaw so that both face the same way.
            fake.setPos(pos.x, pos.y, pos.z);
            fake.setYRot((float) yaw);
            fake.setXRot((float) pitch);
            fake.setYHeadRot((float) yaw);
            server.getPlayerList().placeNewPlayer(new FakeClientConnection(PacketFlow.SERVERBOUND), fake);
            // Game mode and flying are applied after placeNewPlayer, so these are the values the
            // fake keeps.
            fake.gameMode.changeGameModeForPlayer(gameType);
            fake.getAbilities().flying = flying;
            fakePlayersMap.put(name, fake);
            // A fake that rejoins drops any save record left from its last exit.
            pendingSaveMap.remove(name);
            return fake;
        } finally {
            spawning.remove(name);
        }
    }

    @Override
    public void tick() {
        // Reset at the start of every tick, so only a behaviour that sets it during this tick
        // keeps navigation off.
        movementBlocked = false;
        // Mimic ends when the target is missing, removed or no longer sneaking. Running this check
        // first also guarantees mimicTarget is non-null for the copy below.
        if (mimicMode && (mimicTarget == null || mimicTarget.isRemoved() || !mimicTarget.isShiftKeyDown())) {
            setMimicMode(false, null);
        }
        // Goals are skipped while mimicking, so follow and wander do not fight the copied inputs.
        if (!mimicMode) tickGoals();
        for (BehaviorBase behavior : behaviors) behavior.tick();
        if (mimicMode) {
            setYRot(mimicTarget.getYRot());
            setXRot(mimicTarget.getXRot());
            setYHeadRot(getYRot());
            // For example, forward 1 and backward 0 give zza 1, and left 0.5 with right 0.5 gives
            // xxa 0.
            zza = mimicForward - mimicBackward;
            xxa = mimicLeft - mimicRight;
            // Jumps only from the ground, so a held mimicJump does not jump again in midair.
            if (mimicJump && onGround()) jumpFromGround();
        } else {
            navigation.tick();
        }
        // Applied after behaviours and navigation, so these flags win over any shift, pose or
        // sprint change made earlier in the same tick.
        setShiftKeyDown(sneakMode);
        // Crawl takes priority over sneak: with both on, the pose is SWIMMING.
        setPose(crawlMode ? Pose.SWIMMING : sneakMode ? Pose.CROUCHING : Pose.STANDING);
        setSprinting(sprintMode);
        // The vanilla tick runs last, so it sees the inputs, pose and sprint set during this tick.
        super.tick();
    }

    /**
     * List order sets priority. For example, with wander running and follow now usable, the scan
     * reaches follow first, stops wander and starts follow. With follow running, the scan stops at
     * follow and never tries wander.
     */
    private void tickGoals() {
        // A goal that can no longer continue is stopped first, so the scan below may restart it or
        // choose another.
        if (runningGoal != null && !runningGoal.canContinueToUse()) {
            runningGoal.stop();
            runningGoal = null;
        }
        for (FakePlayerGoal goal : goals) {
            if (goal == runningGoal) break;
            if (goal.canUse()) {
                if (runningGoal != null) runningGoal.stop();
                runningGoal = goal;
                goal.start();
                break;
            }
        }
        // A goal started above is also ticked in the same tick.
        if (runningGoal != null) runningGoal.tick();
    }

    /**
     * Leaving while still listed as online (anything but /player kill, which unlists first) keeps
     * the fake for saving.
     */
    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        String name = getGameProfile().name();
        // remove(key, value) succeeds only if this exact instance is still listed, so a fake that
        // was already unlisted or replaced records nothing.
        if (fakePlayersMap.remove(name, this)) {
            pendingSaveMap.put(name, new PendingSave(level().dimension().toString(), getX(), getY(), getZ(),
                    getYRot(), getXRot(), gameMode.getGameModeForPlayer().getName(), getAbilities().flying));
        }
        // Ending mimic here also sends the target the end-of-mimic payload.
        if (mimicMode) setMimicMode(false, null);
    }

    /**
     * Yaw is atan2(-dx, dz), so yaw 0 faces +z, and pitch is negated so that looking up gives a
     * negative value. For example, a target 1 block east (dx 1, dz 0) gives yaw -90, and a target
     * straight above gives pitch -90.
     */
    public void lookAtPosition(double x, double y, double z) {
        double dx = x - getX();
        // Measured from eye height, so the pitch aims the view rather than the feet.
        double dy = y - getEyeY();
        double dz = z - getZ();
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        setYHeadRot(getYRot());
    }

    public void executeCommand(String command) {
        // Runs with the fake's own command source, so the command acts as the fake.
        // performPrefixedCommand accepts the text with or without a leading slash.
        getServer().getCommands().performPrefixedCommand(createCommandSourceStack(), command);
    }

    /**
     * Turning mimic on only stores the target, and a null target is ended by tick's check on the
     * next tick. Turning it off zeroes every mimic input along with zza and xxa, so the fake stops
     * moving. previous is read before mimicTarget is cleared, so the old target can still be told
     * that mimic ended.
     */
    public void setMimicMode(boolean on, ServerPlayer target) {
        ServerPlayer previous = mimicTarget;
        mimicMode = on;
        mimicTarget = on ? target : null;
        if (!on) {
            mimicForward = mimicBackward = mimicLeft = mimicRight = 0;
            mimicJump = false;
            zza = 0;
            xxa = 0;
            if (previous != null) ServerPlayNetworking.send(previous, new MimicPayload(getId(), false));
        }
    }

    public boolean isMimicMode() { return mimicMode; }
    public ServerPlayer getMimicTarget() { return mimicTarget; }
    public void triggerMimicUse() { behaviorUse.useOnce(); }
    public void triggerMimicAttack() { behaviorAttack.attackOnce(); }

    public boolean isBackpackViewed() { return backpackViewed; }
    public void setBackpackViewed(boolean viewed) { backpackViewed = viewed; }

    public ServerPlayer getFollowing() {
        return followingUUID == null ? null : getServer().getPlayerList().getPlayer(followingUUID);
    }
    public UUID getFollowingUUID() { return followingUUID; }
    public void setFollowing(UUID uuid) { followingUUID = uuid; }

    public boolean isActive() { return active; }
    public void setActive(boolean v) { active = v; }
    public boolean isAttackMode() { return attackMode; }
    public void setAttackMode(boolean v) { attackMode = v; }
    public boolean isBreakMode() { return breakMode; }
    public void setBreakMode(boolean v) { breakMode = v; }
    public boolean isUseMode() { return useMode; }
    public void setUseMode(boolean v) { useMode = v; }
    public boolean isSneakMode() { return sneakMode; }
    public void setSneakMode(boolean v) { sneakMode = v; }
    public boolean isCrawlMode() { return crawlMode; }
    public void setCrawlMode(boolean v) { crawlMode = v; }
    public boolean isSprintMode() { return sprintMode; }
    public void setSprintMode(boolean v) { sprintMode = v; }
    public boolean isFollowMode() { return followMode; }
    public void setFollowMode(boolean v) { followMode = v; }
    public boolean isMeleeMode() { return meleeMode; }
    public void setMeleeMode(boolean v) { meleeMode = v; }
    public boolean isRangedMode() { return rangedMode; }
    public void setRangedMode(boolean v) { rangedMode = v; }
    public boolean isRangedPaused() { return rangedPaused; }
    public void setRangedPaused(boolean v) { rangedPaused = v; }
    public boolean isStorageMode() { return storageMode; }
    public void setStorageMode(boolean v) { storageMode = v; }
    public boolean isTradeMode() { return tradeMode; }
    public void setTradeMode(boolean v) { tradeMode = v; }
    public boolean isBuildMode() { return buildMode; }
    public void setBuildMode(boolean v) { buildMode = v; }
}
