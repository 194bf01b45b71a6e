/*
 * Runs the client side of the mod. It keeps the server's trade-check map and tracks, through
 * MimicState, which fake player the local player is driving. While mimic mode is active, a tick
 * handler sends the local key state to the server. MimicPayload sets or clears that state, and the
 * tick handler reads it. While the local player crouches, a render hook draws a reach ray for each
 * other player whose listed latency is exactly 0. Each ray is colored by what it hits.
 */
package mivalor;

import mivalor.patches.MimicAttackPayload;
import mivalor.patches.MimicMovementPayload;
import mivalor.patches.MimicPayload;
import mivalor.patches.MimicUsePayload;
import mivalor.patches.TradeCheckSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class FakePlayerModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(TradeCheckSyncPayload.TYPE, (payload, ctx) -> {
            // Each sync replaces the whole client-side map.
            MerchantScreenMixinClient.onSync(payload.data());
        });

        ClientPlayNetworking.registerGlobalReceiver(MimicPayload.TYPE, (payload, ctx) -> {
            if (payload.active()) {
                // An active payload stores the entity id and restarts the cooldown; an inactive
                // payload resets both.
                MimicState.setFakePlayerId(payload.entityId());
            } else {
                MimicState.clear();
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (!MimicState.isActive() || mc.player == null) return;
            // The cooldown is decremented before it is checked. After activation sets it to 10,
            // ticks 1 to 9 send movement only, and from tick 10 use and attack may be sent as
            // well.
            MimicState.tickCooldown();
            ClientPlayNetworking.send(new MimicMovementPayload(
                    mc.options.keyUp.isDown() ? 1f : 0f,
                    mc.options.keyDown.isDown() ? 1f : 0f,
                    mc.options.keyLeft.isDown() ? 1f : 0f,
                    mc.options.keyRight.isDown() ? 1f : 0f,
                    mc.options.keyJump.isDown()));
            if (!MimicState.isCoolingDown()) {
                // Use and attack are sent only on even tickCount values, so a held key sends at
                // most every other tick. Both can be sent in the same tick.
                if (mc.options.keyUse.isDown() && mc.player.tickCount % 2 == 0) {
                    ClientPlayNetworking.send(new MimicUsePayload());
                }
                if (mc.options.keyAttack.isDown() && mc.player.tickCount % 2 == 0) {
                    ClientPlayNetworking.send(new MimicAttackPayload());
                }
            }
        });

        net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc.level == null || mc.player == null) return;
            // Rays are drawn only while the local player is crouching.
            if (!mc.player.isCrouching()) return;

            for (var player : mc.level.players()) {
                if (player == mc.player) continue;

                net.minecraft.client.multiplayer.PlayerInfo info = mc.getConnection() != null
                        ? mc.getConnection().getPlayerInfo(player.getUUID()) : null;

                // A player with no tab-list entry, or with a non-zero latency, gets no ray.
                if (info == null || info.getLatency() != 0) continue;

                // The ray length is the larger of the two ranges. For example, an entity range of
                // 3 and a block range of 4.5 give a 4.5-block ray.
                double reach = Math.max(player.entityInteractionRange(), player.blockInteractionRange());

                net.minecraft.world.phys.Vec3 eyePos = player.getEyePosition(1.0f);
                net.minecraft.world.phys.Vec3 lookVec = player.getLookAngle();
                net.minecraft.world.phys.Vec3 end = eyePos.add(lookVec.scale(reach));

                // The block test stops at collision shapes and ignores fluids.
                net.minecraft.world.phys.BlockHitResult blockHit = mc.level.clip(
                        new net.minecraft.world.level.ClipContext(eyePos, end,
                                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                                net.minecraft.world.level.ClipContext.Fluid.NONE, player));

                net.minecraft.world.entity.Entity hitEntity = null;
                // This box spans the ray segment and is grown by 1 on every side to gather
                // candidate entities. The exact test is done per entity below.
                net.minecraft.world.phys.AABB rayAabb = new net.minecraft.world.phys.AABB(
                        Math.min(eyePos.x, end.x), Math.min(eyePos.y, end.y), Math.min(eyePos.z, end.z),
                        Math.max(eyePos.x, end.x), Math.max(eyePos.y, end.y), Math.max(eyePos.z, end.z))
                        .inflate(1.0);
                for (net.minecraft.world.entity.Entity entity : mc.level.getEntities(player, rayAabb,
                        e -> e.isPickable() && e != player)) {
                    // The first entity in list order whose box the segment crosses is taken, which
                    // is not necessarily the nearest one. No distance is compared with the block
                    // hit, so an entity behind the hit block still counts.
                    if (entity.getBoundingBox().clip(eyePos, end).isPresent()) {
                        hitEntity = entity;
                        break;
                    }
                }

                boolean hitBlock = blockHit.getType() != net.minecraft.world.phys.HitResult.Type.MISS;
                // Every color uses alpha 0x80. The ray is yellow whenever an entity is hit, red
                // for a block hit alone and green when nothing is hit.
                int color;
                if (hitBlock && hitEntity != null) {
                    color = 0x80FFFF00;
                } else if (hitBlock) {
                    color = 0x80FF0000;
                } else if (hitEntity != null) {
                    color = 0x80FFFF00;
                } else {
                    color = 0x8000FF00;
                }

                net.minecraft.gizmos.Gizmos.line(eyePos, end, color, 2.0f);
                // Hit blocks and hit entity boxes get a white outline in addition to the ray.
                if (hitBlock) {
                    net.minecraft.core.BlockPos pos = blockHit.getBlockPos();
                    net.minecraft.gizmos.Gizmos.cuboid(pos, new net.minecraft.gizmos.GizmoStyle(0x80FFFFFF, 2.0f, 0));
                }
                if (hitEntity != null) {
                    net.minecraft.gizmos.Gizmos.cuboid(hitEntity.getBoundingBox(), new net.minecraft.gizmos.GizmoStyle(0x80FFFFFF, 2.0f, 0));
                }
            }
        });
    }
}
