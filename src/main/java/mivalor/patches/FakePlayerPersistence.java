/*
 * Writes fake-player state as JSON under the world save folder and reads it back. saveFakePlayers
 * snapshots the online fake players, and uses FakePlayerEntity.pendingSaveMap only when none are
 * online. loadFakePlayers clears that map and the spawning set, then recreates each saved player
 * through FakePlayerEntity.restoreFake. Behaviour flags are stored in a separate file per UUID,
 * and loading them needs an existing FakePlayerEntity. The four save and load methods catch and
 * log their own exceptions instead of throwing.
 */
package mivalor.patches;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mivalor.FakePlayerMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

/**
 * 假人持久化系统 — 世界存档内文件持久化。
 * 管理两类数据的保存/加载：
 * - 假人实体数据（位置、维度、游戏模式）→ world/fakeplayers/fakeplayers.json
 * - 假人行为标志（15 个 mode/flag 及跟随目标 UUID）→ world/fakeplayers/uuid/&lt;uuid&gt;.json
 *
 * 加载流程：
 * - {@link #loadFakePlayers} 恢复假人实体
 * - {@link #loadBehaviorFlags} 恢复单个假人的行为标志
 */
public class FakePlayerPersistence {
    /**
     * Pretty printing only changes the layout of the files; this same instance also reads them
     * back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "fakeplayers.json";

    /**
     * 假人实体持久化的最小数据集。
     * 仅包含恢复假人所需的位置、维度和游戏模式信息，
     * 不保存装备、生命值等。
     */
    private record FakePlayerData(
        String name,
        String dimKeyStr,
        double x, double y, double z,
        double yaw, double pitch,
        String gameMode,
        boolean flying
    ) {}

    /**
     * Rewrites the whole file on each call. An empty result deletes the file rather than writing
     * an empty array.
     */
    public static void saveFakePlayers(MinecraftServer server) {
        try {
            List<FakePlayerData> list = new ArrayList<>();
            
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player instanceof FakePlayerEntity fake) {
                    list.add(new FakePlayerData(
                        fake.getGameProfile().name(),
                        fake.level().dimension().toString(),
                        fake.getX(),
                        fake.getY(),
                        fake.getZ(),
                        fake.getYRot(),
                        fake.getXRot(),
                        fake.gameMode.getGameModeForPlayer().getName(),
                        fake.getAbilities().flying
                    ));
                }
            }

            // 没有在线假人时，改用待保存的假人数据
            if (list.isEmpty()) {
                // Only reached when no fake player is online, so one save never mixes pending
                // entries with online ones.
                for (Map.Entry<String, FakePlayerEntity.PendingSave> entry : FakePlayerEntity.pendingSaveMap.entrySet()) {
                    FakePlayerEntity.PendingSave ps = entry.getValue();
                    list.add(new FakePlayerData(
                        entry.getKey(),
                        ps.dimKey(),
                        ps.x(),
                        ps.y(),
                        ps.z(),
                        ps.yaw(),
                        ps.pitch(),
                        ps.gameMode(),
                        ps.flying()
                    ));
                }
            }
            
            // With neither source, the file is removed so the next load has nothing to restore; a
            // failed delete is ignored.
            if (list.isEmpty()) {
                // No fake players — delete the file
                try { Files.deleteIfExists(getSavePath(server)); } catch (IOException ignored) {}
                return;
            }
            
            Path path = getSavePath(server);
            // Creates the fakeplayers folder on the first save.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(list), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error saving fake players", e);
        }
    }
    
    /**
     * Clears the pending map and the spawning set before reading, even when no file exists, so
     * both start empty whatever the file holds.
     */
    public static void loadFakePlayers(MinecraftServer server) {
        FakePlayerEntity.pendingSaveMap.clear();
        FakePlayerEntity.spawning.clear();
        try {
            Path path = getSavePath(server);
            if (!Files.exists(path)) return;
            
            String content = Files.readString(path, StandardCharsets.UTF_8);
            FakePlayerData[] dataArray = GSON.fromJson(content, FakePlayerData[].class);
            // A file holding JSON null or an empty array restores nothing.
            if (dataArray == null || dataArray.length == 0) return;
            
            for (FakePlayerData data : dataArray) {
                // A name already in the player list is skipped, so loading twice does not create a
                // second player with that name.
                if (server.getPlayerList().getPlayerByName(data.name()) != null) {
                    continue;
                }
                
                ServerLevel level = null;
                // Dimensions are matched against the same toString text that saveFakePlayers
                // wrote. An unmatched key puts the player in the overworld at the saved
                // coordinates.
                for (ServerLevel sl : server.getAllLevels()) {
                    if (sl.dimension().toString().equals(data.dimKeyStr())) {
                        level = sl;
                        break;
                    }
                }
                if (level == null) level = server.overworld();
                
                GameType gameType = GameType.byName(data.gameMode());
                // A null result for an unknown mode name falls back to survival.
                if (gameType == null) gameType = GameType.SURVIVAL;
                
                Vec3 pos = new Vec3(data.x(), data.y(), data.z());
                FakePlayerEntity.restoreFake(
                    data.name(),
                    server,
                    pos,
                    data.yaw(),
                    data.pitch(),
                    level.dimension(),
                    gameType,
                    data.flying()
                );
            }
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error loading fake players", e);
        }
    }
    
    /**
     * Resolves to fakeplayers/fakeplayers.json under the world root; the behaviour-flag files sit
     * in a uuid folder beside it.
     */
    public static Path getSavePath(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT)
                .resolve("fakeplayers").resolve(FILE_NAME);
    }

    // ========== Per-fakeplayer behavior flags ==========

    /**
     * 保存单个假人的行为标志到 fakeplayers/uuid/&lt;uuid&gt;.json。
     * 包含 active、breakMode、followMode 等 15 个 boolean 标志，以及跟随目标 UUID。
     */
    public static void saveBehaviorFlags(MinecraftServer server, FakePlayerEntity fake) {
        try {
            // The key names written below must match those read in loadBehaviorFlags, because a
            // key that is not found reads back as false.
            Path path = server.getWorldPath(LevelResource.ROOT)
                    .resolve("fakeplayers").resolve("uuid").resolve(fake.getUUID().toString() + ".json");
            Files.createDirectories(path.getParent());
            Map<String, Object> data = new HashMap<>();
            data.put("active", fake.isActive());
            data.put("attackMode", fake.isAttackMode());
            data.put("breakMode", fake.isBreakMode());
            data.put("useMode", fake.isUseMode());
            data.put("sneakMode", fake.isSneakMode());
            data.put("crawlMode", fake.isCrawlMode());
            data.put("sprintMode", fake.isSprintMode());
            data.put("followMode", fake.isFollowMode());
            data.put("meleeMode", fake.isMeleeMode());
            data.put("rangedMode", fake.isRangedMode());
            data.put("rangedPaused", fake.isRangedPaused());
            data.put("storageMode", fake.isStorageMode());
            data.put("tradeMode", fake.isTradeMode());
            data.put("buildMode", fake.isBuildMode());
            data.put("strayskinsMode", fake.strayskinsMode);
            // The key is left out when there is no follow target, so loading leaves the current
            // target unchanged.
            if (fake.getFollowingUUID() != null) {
                data.put("followingUUID", fake.getFollowingUUID().toString());
            }
            Files.writeString(path, GSON.toJson(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error saving behavior flags for " + fake.getGameProfile().name(), e);
        }
    }

    /**
     * 从 fakeplayers/uuid/&lt;uuid&gt;.json 加载并恢复单个假人的行为标志。
     */
    public static void loadBehaviorFlags(MinecraftServer server, FakePlayerEntity fake) {
        try {
            Path path = server.getWorldPath(LevelResource.ROOT)
                    .resolve("fakeplayers").resolve("uuid").resolve(fake.getUUID().toString() + ".json");
            // A missing file leaves every flag as it is.
            if (!Files.exists(path)) return;
            String content = Files.readString(path, StandardCharsets.UTF_8);
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> data = GSON.fromJson(content, type);
            if (data == null) return;
            // Each flag is only switched on when it is stored as true. A false or absent value
            // leaves the entity's current setting, so this never clears a flag that is already on.
            if (getBool(data, "active")) fake.setActive(true);
            if (getBool(data, "attackMode")) fake.setAttackMode(true);
            if (getBool(data, "breakMode")) fake.setBreakMode(true);
            if (getBool(data, "useMode")) fake.setUseMode(true);
            if (getBool(data, "sneakMode")) fake.setSneakMode(true);
            if (getBool(data, "crawlMode")) fake.setCrawlMode(true);
            if (getBool(data, "sprintMode")) fake.setSprintMode(true);
            // Restoring follow mode also turns on active.
            if (getBool(data, "followMode")) { fake.setFollowMode(true); fake.setActive(true); }
            if (getBool(data, "meleeMode")) fake.setMeleeMode(true);
            if (getBool(data, "rangedMode")) fake.setRangedMode(true);
            if (getBool(data, "rangedPaused")) fake.setRangedPaused(true);
            if (getBool(data, "storageMode")) fake.setStorageMode(true);
            if (getBool(data, "tradeMode")) fake.setTradeMode(true);
            if (getBool(data, "buildMode")) fake.setBuildMode(true);
            if (getBool(data, "strayskinsMode")) fake.strayskinsMode = true;
            // A malformed UUID string throws and is logged below, while the flags set before it
            // stay applied.
            if (data.containsKey("followingUUID") && data.get("followingUUID") instanceof String s) {
                fake.setFollowing(UUID.fromString(s));
            }
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error loading behavior flags for " + fake.getGameProfile().name(), e);
        }
    }

    /**
     * Iterates fakePlayersMap, so only the players in that map are written.
     */
    public static void saveAllBehaviorFlags(MinecraftServer server) {
        for (FakePlayerEntity fake : FakePlayerEntity.fakePlayersMap.values()) {
            saveBehaviorFlags(server, fake);
        }
    }

    /**
     * Needs the players to be in fakePlayersMap already; files for other UUIDs are not read.
     */
    public static void loadAllBehaviorFlags(MinecraftServer server) {
        for (FakePlayerEntity fake : FakePlayerEntity.fakePlayersMap.values()) {
            loadBehaviorFlags(server, fake);
        }
    }

    /**
     * Gson reads JSON true and false into Boolean for an Object map, so only a stored true returns
     * true. A missing key, null, a number or a string returns false.
     */
    private static boolean getBool(Map<String, Object> data, String key) {
        Object v = data.get(key);
        return v instanceof Boolean b && b;
    }
}
