// Stand-in for Minecraft's PacketListener: the handler side of a connection.
package net.minecraft.network;

public interface PacketListener {
}
