// Stand-in for Minecraft's ClientboundKeepAlivePacket: the server's ping; the client echoes the id back.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundKeepAlivePacket(long id) implements Packet<PacketListener> {
}
