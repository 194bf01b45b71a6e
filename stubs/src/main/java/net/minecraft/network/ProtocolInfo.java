// Stand-in for Minecraft's ProtocolInfo: describes a protocol phase for a kind of listener.
package net.minecraft.network;

public interface ProtocolInfo<T extends PacketListener> {
}
