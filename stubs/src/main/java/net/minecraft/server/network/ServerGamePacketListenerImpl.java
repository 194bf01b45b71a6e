// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's server-side connection handler (keepalive, payloads).
package net.minecraft.server.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketListener {
    private static final int KEEPALIVE_INTERVAL = 20;
    private final Connection connection;
    public final ServerPlayer player;
    private int tickCount;
    private long keepAliveId;
    private boolean keepAlivePending;
    private int latency;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
    }

    public void send(Packet<?> packet) { connection.send(packet, null, true); }

    public int latency() { return latency; }

    public void tick() {
        // Sends every 20 ticks and never times out; Minecraft sends every 15 seconds and
        // disconnects a player whose reply is overdue.
        if (++tickCount % KEEPALIVE_INTERVAL != 0 || keepAlivePending) return;
        keepAliveId = System.nanoTime();
        keepAlivePending = true;
        send(new ClientboundKeepAlivePacket(keepAliveId));
    }

    public void handleKeepAlive(long id) {
        if (!keepAlivePending || id != keepAliveId) return;
        keepAlivePending = false;
        // Raw round trip, not smoothed; Minecraft averages it with the old latency.
        latency = (int) Math.max(1, (System.nanoTime() - id) / 1_000_000);
    }

    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().decode(packet.id(), packet.data()));
    }
}
