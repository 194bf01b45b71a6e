// Stand-in for Minecraft's ServerboundCustomPayloadPacket: an encoded mod payload sent to the server.
package net.minecraft.network.protocol.common;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

public record ServerboundCustomPayloadPacket(Identifier id, ByteBuf data) implements Packet<PacketListener> {
}
