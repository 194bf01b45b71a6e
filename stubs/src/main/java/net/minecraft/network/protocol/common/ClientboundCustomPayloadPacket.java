// Stand-in for Minecraft's ClientboundCustomPayloadPacket: an encoded mod payload sent to a client.
package net.minecraft.network.protocol.common;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

public record ClientboundCustomPayloadPacket(Identifier id, ByteBuf data) implements Packet<PacketListener> {
}
