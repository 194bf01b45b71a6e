/*
 * Registers the /player command, which takes one name and then spawn or kill, and acts on fake
 * players through FakePlayerEntity's static maps. spawn reads the caller's game mode, flying
 * state, position, rotation and level and passes them to restoreFake. kill takes the fake out of
 * fakePlayersMap before it removes the fake from the player list. Each handler returns 1 on
 * success and 0 on refusal, and reports the result with a Messenger message.
 */
package mivalor.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import mivalor.patches.FakePlayerEntity;
import mivalor.utils.Messenger;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;

/**
 * /player &lt;name&gt; spawn and /player &lt;name&gt; kill.
 */
public class PlayerCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // StringArgumentType.word() reads one unquoted token, so a name with a space can never
        // reach spawn or kill.
        dispatcher.register(Commands.literal("player")
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.literal("spawn").executes(PlayerCommand::spawn))
                        .then(Commands.literal("kill").executes(PlayerCommand::kill))));
    }

    /**
     * Spawns at the source's position, rotation and level, with the source player's game mode and
     * flying; refused while the name is online or being spawned.
     */
    private static int spawn(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String name = StringArgumentType.getString(context, "name");
        MinecraftServer server = source.getServer();
        // Both checks are needed: getPlayerByName only sees players who have joined, while
        // spawning covers a name whose restoreFake has not returned yet.
        if (server.getPlayerList().getPlayerByName(name) != null || FakePlayerEntity.spawning.contains(name)) {
            source.sendFailure(Messenger.c("c 玩家", "c " + name, "w ：", "y 已在线"));
            return 0;
        }
        ServerPlayer player = source.getPlayer();
        // Console and command-block sources have no player, so in that case the fake gets survival
        // and does not fly.
        GameType gameType = player != null ? player.gameMode.getGameModeForPlayer() : GameType.SURVIVAL;
        boolean flying = player != null && player.getAbilities().flying;
        // Vec2 holds pitch in x and yaw in y, which is why rotation.y is passed as yaw and
        // rotation.x as pitch.
        Vec2 rotation = source.getRotation();
        FakePlayerEntity.restoreFake(name, server, source.getPosition(), rotation.y, rotation.x,
                source.getLevel().dimension(), gameType, flying);
        // Passing false means the message goes only to the source and is not broadcast to other
        // operators.
        source.sendSuccess(() -> Messenger.c("c 假人", "c " + name, "w ：", "l 已生成"), false);
        return 1;
    }

    /**
     * Only fake players can be killed; the fake is unlisted before it leaves, so it is not kept for
     * saving.
     */
    private static int kill(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String name = StringArgumentType.getString(context, "name");
        // Unlisting first makes the remove(name, this) in FakePlayerEntity.remove fail, so no
        // PendingSave is kept. A real player's name is never in the map and is refused here.
        FakePlayerEntity fake = FakePlayerEntity.fakePlayersMap.remove(name);
        if (fake == null) {
            source.sendFailure(Messenger.c("c 玩家", "c " + name, "w ：", "y 不是假人"));
            return 0;
        }
        source.getServer().getPlayerList().remove(fake);
        source.sendSuccess(() -> Messenger.c("c 假人", "c " + name, "w ：", "y 已移除"), false);
        return 1;
    }
}
