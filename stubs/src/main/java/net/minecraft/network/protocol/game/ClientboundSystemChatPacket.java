// Stand-in for Minecraft's ClientboundSystemChatPacket: a system chat line (or action-bar text when overlay).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<PacketListener> {
}
