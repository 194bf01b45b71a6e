/*
 * Checks the fake-player lifecycle end to end by running a whole game through Main, issuing
 * /player commands as chat text, ticking, and reading the static registry
 * FakePlayerEntity.getFakePlayers() alongside the server's player list. Each test owns one Main
 * built over a fresh JUnit temporary folder, and the teardown stops whatever game is still
 * running. The save test stops its first game itself and starts a second over the same folder, so
 * persistence is checked through the files written there.
 */
package mivalor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import mivalor.patches.FakePlayerEntity;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Spawning, killing, saving and restoring fake players through the typed /player command.
 */
class FakePlayerLifecycleTest {
    @TempDir Path world;
    Main game;

    @AfterEach
    void stop() {
        // The null check matters because stopSavesAndStartRestores stops its first game and sets
        // the field to null, so the teardown must not stop it again.
        if (game != null) game.stop();
    }

    static String chat(Main game) {
        // Returns the whole chat history as one string, so tests match messages with contains
        // rather than by position.
        return game.minecraft.gui.getChat().getMessages().toString();
    }

    @Test
    void spawnJoinsAtThePlayerWithLatencyZero() {
        game = new Main(world);
        game.player.setPos(3.5, -60, 4.5);
        game.player.setYRot(90);
        game.player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        game.command("/player Bot spawn");
        for (int i = 0; i < 40; i++) game.tick();

        FakePlayerEntity bot = FakePlayerEntity.getFakePlayers().get("Bot");
        assertNotNull(bot);
        assertSame(bot, game.server.getPlayerList().getPlayerByName("Bot"));
        assertEquals(3.5, bot.getX(), 1e-6);
        assertEquals(4.5, bot.getZ(), 1e-6);
        assertEquals(90, bot.getYRot(), 1e-3);
        assertSame(game.player.level(), bot.level());
        assertEquals(GameType.CREATIVE, bot.gameMode.getGameModeForPlayer());
        // A fake is told apart from a real client by its listed latency: zero for the fake, above
        // zero for the local player.
        assertEquals(0, game.minecraft.getConnection().getPlayerInfo(bot.getUUID()).getLatency());
        assertTrue(game.minecraft.getConnection().getPlayerInfo(game.player.getUUID()).getLatency() > 0);

        // Both a repeat of an online fake's name and the real player's own name are refused with a
        // chat message, leaving exactly one registered fake.
        game.command("/player Bot spawn");
        game.command("/player Player spawn");
        assertEquals(1, FakePlayerEntity.getFakePlayers().size());
        assertTrue(chat(game).contains("已在线"));
    }

    @Test
    void killRemovesOnlyFakes() {
        game = new Main(world);
        game.command("/player Bot spawn");
        game.command("/player Bot kill");
        assertNull(game.server.getPlayerList().getPlayerByName("Bot"));
        assertTrue(FakePlayerEntity.getFakePlayers().isEmpty());
        // Killing also leaves nothing queued in pendingSaveMap for a later save.
        assertTrue(FakePlayerEntity.pendingSaveMap.isEmpty());

        game.command("/player Player kill");
        assertNotNull(game.server.getPlayerList().getPlayerByName("Player"));
        assertTrue(chat(game).contains("不是假人"));
    }

    @Test
    void stopSavesAndStartRestores() {
        game = new Main(world);
        game.player.setPos(-2.5, -60, 7.5);
        game.command("/player Bot spawn");
        // Attack mode is switched on here so the restart can show that per-fake flags survive the
        // round trip, not only the position.
        FakePlayerEntity.getFakePlayers().get("Bot").setAttackMode(true);
        ServerPlayer before = game.server.getPlayerList().getPlayerByName("Bot");
        game.stop();
        // Cleared so the teardown does not stop this already stopped game a second time.
        game = null;

        // One shared file plus one file per fake, named by its UUID, both under fakeplayers in the
        // world folder.
        assertTrue(Files.exists(world.resolve("fakeplayers/fakeplayers.json")));
        assertTrue(Files.exists(world.resolve("fakeplayers/uuid/" + before.getUUID() + ".json")));

        game = new Main(world);
        FakePlayerEntity bot = FakePlayerEntity.getFakePlayers().get("Bot");
        assertNotNull(bot);
        assertEquals(before.getUUID(), bot.getUUID());
        assertEquals(-2.5, bot.getX(), 1e-6);
        assertEquals(7.5, bot.getZ(), 1e-6);
        // The restored fake is placed back in the overworld with its saved UUID and coordinates.
        assertSame(game.server.overworld(), bot.level());
        assertTrue(bot.isAttackMode());
    }
}
