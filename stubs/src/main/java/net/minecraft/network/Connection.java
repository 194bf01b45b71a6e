// Stand-in for Minecraft's Connection: in-process; sent packets go straight to the receiver (the other side).
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import org.jspecify.annotations.Nullable;

public class Connection {
    private final PacketFlow receiving;
    private Channel channel;
    private @Nullable Consumer<Packet<?>> receiver;
    private @Nullable PacketListener packetListener;

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    public void setReceiver(@Nullable Consumer<Packet<?>> receiver) { this.receiver = receiver; }

    public void send(Packet<?> packet) { send(packet, null, true); }

    /**
     * Delivers at once on this thread, ignoring listener and flush; Minecraft writes to the Netty
     * channel and notifies the listener.
     */
    public void send(Packet<?> packet, @Nullable ChannelFutureListener listener, boolean flush) {
        if (receiver != null) receiver.accept(packet);
    }

    public void handleDisconnection() {
        receiver = null;
        packetListener = null;
        if (channel != null) channel.close();
    }

    public void setListenerForServerboundHandshake(PacketListener listener) {
        packetListener = listener;
    }

    public <T extends PacketListener> void setupInboundProtocol(ProtocolInfo<T> protocolInfo, T listener) {
        packetListener = listener;
    }
}
