/*
 * Sets up the server side of the mod. It registers the command tree, and it loads fake players,
 * behavior flags and trade-check state when the server starts and saves them when the server
 * stops. It also registers each custom payload type with its codec before adding that type's
 * receiver. Use, attack and movement payloads from a real player act on the first fake player
 * whose mimic target is that player. A trade-check payload may toggle one key, and the server
 * always replies with the full registry.
 */
package mivalor;

import mivalor.commands.PlayerCommand;
import mivalor.patches.FakePlayerEntity;
import mivalor.patches.FakePlayerPersistence;
import mivalor.patches.MimicAttackPayload;
import mivalor.patches.MimicPayload;
import mivalor.patches.MimicUsePayload;
import mivalor.patches.ToggleModePayload;
import mivalor.patches.TradeCheckPayload;
import mivalor.patches.TradeCheckRegistry;
import mivalor.patches.TradeCheckSyncPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FakePlayerMod implements ModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("fakeplayer");

    @Override
    public void onInitialize() {
        // registerCommands is called with the dispatcher each time the game builds its command
        // tree.
        CommandRegistrationCallback.EVENT.register(this::registerCommands);

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            FakePlayerPersistence.loadFakePlayers(server);
            FakePlayerPersistence.loadAllBehaviorFlags(server);
            // The registry gets its save path from this server before load is called. The stopping
            // handler below saves to the same registry.
            TradeCheckRegistry.setSavePath(server);
            TradeCheckRegistry.load();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Behavior flags are saved before the fake players, which is the reverse of the load
            // order above.
            FakePlayerPersistence.saveAllBehaviorFlags(server);
            FakePlayerPersistence.saveFakePlayers(server);
            TradeCheckRegistry.save();
        });

        // 注册交易GUI自定义网络包
        PayloadTypeRegistry.serverboundPlay().register(TradeCheckPayload.TYPE, TradeCheckPayload.CODEC);
        // TradeCheckSyncPayload is registered as clientbound only. It is the reply type for the
        // serverbound TradeCheckPayload handled below.
        PayloadTypeRegistry.clientboundPlay().register(TradeCheckSyncPayload.TYPE, TradeCheckSyncPayload.CODEC);

        // MimicPayload is registered as clientbound only and has no server receiver here. The
        // client uses it to start or stop its mimic state.
        PayloadTypeRegistry.clientboundPlay().register(MimicPayload.TYPE, MimicPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(TradeCheckPayload.TYPE, (payload, ctx) -> {
            String key = payload.key();
            // The key "__SYNC__" is a read-only request. Every other key is toggled first, and
            // both branches reply with the whole map.
            if ("__SYNC__".equals(key)) {
                ctx.responseSender().sendPacket(new TradeCheckSyncPayload(TradeCheckRegistry.getAll()));
            } else {
                TradeCheckRegistry.toggle(key);
                ctx.responseSender().sendPacket(new TradeCheckSyncPayload(TradeCheckRegistry.getAll()));
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(MimicUsePayload.TYPE, MimicUsePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(MimicUsePayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            // The sender must be a real player, so a FakePlayerEntity sender is ignored.
            if (player instanceof FakePlayerEntity) return;
            // The loop scans all fake players and compares the mimic target by reference to this
            // exact ServerPlayer. It stops at the first match, so if two fakes mimic the same
            // player, only one of them is triggered.
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                if (fake.isMimicMode() && fake.getMimicTarget() == player) {
                    fake.triggerMimicUse();
                    break;
                }
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(MimicAttackPayload.TYPE, MimicAttackPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(MimicAttackPayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            if (player instanceof FakePlayerEntity) return;
            // This follows the same matching rule as the use handler: only the first fake that
            // mimics the sender gets the attack.
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                if (fake.isMimicMode() && fake.getMimicTarget() == player) {
                    fake.triggerMimicAttack();
                    break;
                }
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(ToggleModePayload.TYPE, ToggleModePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ToggleModePayload.TYPE, (payload, ctx) -> {
            net.minecraft.server.level.ServerLevel level = ctx.player().level();
            // The entity id is looked up only in the sender's own level. A fake in another
            // dimension, or an entity that is not a FakePlayerEntity, leaves the handler doing
            // nothing.
            net.minecraft.world.entity.Entity entity = level.getEntity(payload.fakeEntityId());
            if (entity instanceof FakePlayerEntity fake) {
                // Mode 0 toggles sneak, mode 1 toggles crawl and mode 2 toggles sprint; any other
                // value does nothing. Each mode is a toggle, so sending mode 1 twice restores the
                // starting state.
                switch (payload.mode()) {
                    case 0 -> {
                        fake.setSneakMode(!fake.isSneakMode());
                        // This reads the sneak mode after the toggle, so the shift-key state
                        // follows the new value.
                        fake.setShiftKeyDown(fake.isSneakMode());
                    }
                    case 1 -> fake.setCrawlMode(!fake.isCrawlMode());
                    case 2 -> fake.setSprintMode(!fake.isSprintMode());
                }
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(mivalor.patches.MimicMovementPayload.TYPE, mivalor.patches.MimicMovementPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(mivalor.patches.MimicMovementPayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            if (player instanceof FakePlayerEntity) return;
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                if (fake.isMimicMode() && fake.getMimicTarget() == player) {
                    // The key states are copied as sent. The client sends 1f or 0f for each
                    // direction key.
                    fake.mimicForward = payload.forward();
                    fake.mimicBackward = payload.backward();
                    fake.mimicLeft = payload.left();
                    fake.mimicRight = payload.right();
                    fake.mimicJump = payload.jump();
                    break;
                }
            }
        });
    }

    /**
     * The environment argument is ignored, so the commands are registered in every command
     * selection.
     */
    public void registerCommands(com.mojang.brigadier.CommandDispatcher<CommandSourceStack> dispatcher,
                                 CommandBuildContext commandBuildContext, Commands.CommandSelection environment) {
        PlayerCommand.register(dispatcher, commandBuildContext);
    }
}
