// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Vec2 rotation;
    private final @Nullable Entity entity;
    private final String textName;

    // rotation: x = pitch, y = yaw.
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Vec2 rotation, @Nullable Entity entity, String textName) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.rotation = rotation;
        this.entity = entity;
        this.textName = textName;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return level; }

    public Vec3 getPosition() { return position; }

    public Vec2 getRotation() { return rotation; }

    public @Nullable Entity getEntity() { return entity; }

    public @Nullable ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }



    /**
     * broadcastToOps is ignored, so other operators never see the message, though they may see it
     * in the game.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); }

    public void sendFailure(Component message) { tell(Component.empty().append(message).withStyle(ChatFormatting.RED)); }

    private void tell(Component message) {
        // A source that is not a player prints its feedback with its name to standard output,
        // whereas the game hands the feedback to the source's own output.
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else System.out.println("[" + textName + "] " + message.getString());
    }
}
