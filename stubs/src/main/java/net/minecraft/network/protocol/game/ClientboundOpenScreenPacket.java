// Stand-in for Minecraft's ClientboundOpenScreenPacket: tells the client to open the screen of an opened menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundOpenScreenPacket(int containerId, Component title) implements Packet<PacketListener> {
}
