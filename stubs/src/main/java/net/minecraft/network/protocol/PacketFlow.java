// Stand-in for Minecraft's PacketFlow: the direction packets travel.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
