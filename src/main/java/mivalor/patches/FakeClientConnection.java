/*
 * Connection for a fake player that has no socket. The constructor installs a Netty
 * EmbeddedChannel by casting itself to ClientConnectionInterface, which throws ClassCastException
 * unless Connection implements that interface at run time. The send, read-only, disconnection and
 * protocol-setup methods have empty bodies, so outgoing packets are discarded and those steps do
 * nothing.
 */
package mivalor.patches;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.embedded.EmbeddedChannel;

import mivalor.fakes.ClientConnectionInterface;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.jspecify.annotations.Nullable;

public class FakeClientConnection extends Connection {

    public FakeClientConnection(PacketFlow flow) {
        super(flow);
        // 假人没有真实网络，用 EmbeddedChannel 顶替
        ((ClientConnectionInterface) this).setChannel(new EmbeddedChannel());
    }

    public void setReadOnly() {
    }

    public void send(Packet<?> p, @Nullable ChannelFutureListener c, boolean flush) {
    }

    public void handleDisconnection() {
    }

    public void setListenerForServerboundHandshake(PacketListener packetListener) {
    }

    public <T extends PacketListener> void setupInboundProtocol(ProtocolInfo<T> protocolInfo, T packetListener) {
    }
}
