// Stand-in for Minecraft's ServerPlayer: a player on the integrated server with a connection, game mode and chat.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public @Nullable ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private long lastActionTime = System.currentTimeMillis();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    /**
     * Only the mode and abilities change here; Minecraft's version also informs the client and
     * other players of the new mode.
     */
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    public void resetLastActionTime() { lastActionTime = System.currentTimeMillis(); }

    @Override
    public void sendSystemMessage(Component message) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, false));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), position(), new Vec2(getXRot(), getYRot()), this, getGameProfile().name());
    }

    /** Opens the menu and tells the client to show its screen. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        OptionalInt id = super.openMenu(provider);
        if (id.isPresent() && connection != null) connection.send(new ClientboundOpenScreenPacket(id.getAsInt(), provider.getDisplayName()));
        return id;
    }

    /** Moves to the position, first changing level (entity lists) when the target level differs. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
        stopSleeping();
        if (target != level()) {
            closeContainer();
            level().removeEntityFromList(this);
            target.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        setYHeadRot(yRot);
        setDeltaMovement(Vec3.ZERO);
        return true;
    }
}
