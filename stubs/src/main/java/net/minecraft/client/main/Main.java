// Stand-in for Minecraft's client main: opens a world folder as a flat integrated game with one local player and runs typed chat commands.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import stubs.loader.StandInLoader;

/**
 * Unlike the game's client entry point, no window opens. Each line read from standard input runs
 * as a command, and each pass of the loop, spaced about 50 ms apart, runs one tick.
 */
public class Main {
    public final IntegratedServer server;
    public final ServerPlayer player;
    public final Minecraft minecraft;

    public Main(Path worldDir) {
        StandInLoader.runEntrypoints();
        server = new IntegratedServer(worldDir);
        ServerLevel overworld = server.overworld();
        // A 97 by 97 grass floor at y -61 is laid down every time the game starts. The real game
        // never does this.
        for (int x = -48; x <= 48; x++)
            for (int z = -48; z <= 48; z++) overworld.setBlock(new BlockPos(x, -61, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        server.start();
        player = new ServerPlayer(server, overworld,
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        player.setPos(0.5, -60, 0.5);
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        server.getPlayerList().placeNewPlayer(connection, player);
        minecraft = new Minecraft(server, player);
        connection.setReceiver(minecraft.getConnection()::handle);
    }

    /** Runs one typed line as the local player's chat command. */
    public void command(String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /** One game tick: the integrated server, then the client tick and a frame. */
    public void tick() {
        server.tickServer();
        minecraft.tick();
        minecraft.renderFrame();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "world"));
        System.out.println("Stand-in game started on " + game.server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).toAbsolutePath());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    game.stop();
                    System.out.println("Server stopped");
                    return;
                }
                if (!line.isBlank()) game.command(line.trim());
            }
            game.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }
}
