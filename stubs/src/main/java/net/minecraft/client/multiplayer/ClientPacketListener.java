// Stand-in for Minecraft's ClientPacketListener: handles packets sent to the local player and serves the tab list.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MerchantMenu;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public PlayerInfo getPlayerInfo(UUID uuid) {
        // The entry is rebuilt from the server's player list on each call, whereas the game reads
        // it from tab-list packets.
        ServerPlayer sp = minecraft.getSingleplayerServer().getPlayerList().getPlayer(uuid);
        if (sp == null) return null;
        return new PlayerInfo(sp.getGameProfile(), sp.connection != null ? sp.connection.latency() : 0);
    }

    /**
     * Packet types other than these four are dropped without effect, whereas the game handles each
     * type.
     */
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket p) {
            ClientPlayNetworking.receive(PayloadTypeRegistry.clientboundPlay().decode(p.id(), p.data()));
        } else if (packet instanceof ClientboundKeepAlivePacket p) {
            ServerPlayer sp = minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
            // The keep-alive reply goes straight to the server's handler, and no serverbound
            // packet is sent back.
            if (sp != null && sp.connection != null) sp.connection.handleKeepAlive(p.id());
        } else if (packet instanceof ClientboundSystemChatPacket p) {
            minecraft.gui.getChat().addMessage(p.content());
        } else if (packet instanceof ClientboundOpenScreenPacket p) {
            openScreen(p.containerId(), p.title());
        }
    }

    // The integrated client shares the server's menu, so the screen wraps the player's open menu itself.
    private void openScreen(int containerId, Component title) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        Inventory inv = minecraft.player.getInventory();
        if (menu instanceof MerchantMenu m) minecraft.setScreen(new MerchantScreen(m, inv, title));
        else if (menu instanceof ChestMenu c) minecraft.setScreen(new ContainerScreen(c, inv, title));
    }
}
