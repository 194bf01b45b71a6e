// Stand-in for Minecraft's Hud (in-game GUI): the hotbar with its decorations, and the chat.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() { return chat; }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        extractHotbarAndDecorations(graphics, deltaTracker);
        Font font = Minecraft.getInstance().font;
        var messages = chat.getMessages();
        int y = graphics.guiHeight() - 40;
        // Only the newest ten messages are listed. The game's chat wraps long lines and fades old
        // messages, but neither happens here.
        for (int i = messages.size() - 1; i >= Math.max(0, messages.size() - 10); i--, y -= font.lineHeight) {
            graphics.text(font, messages.get(i), 2, y, -1);
        }
    }

    public void extractHotbarAndDecorations(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;
        Inventory inv = player.getInventory();
        int x = graphics.guiWidth() / 2 - 91, y = graphics.guiHeight() - 22;
        graphics.fill(x, y, x + 182, y + 22, 0x80000000);
        int sx = x + inv.selected * 20;
        graphics.fill(sx - 1, y - 1, sx + 23, y + 23, 0x80FFFFFF);
        for (int i = 0; i < 9; i++) graphics.item(inv.getItem(i), x + i * 20 + 3, y + 3);
        // Health and food are drawn as plain text here, whereas the game draws them as rows of
        // heart and food icons.
        String hp = String.format("❤ %.0f/%.0f", player.getHealth(), player.getMaxHealth());
        graphics.text(mc.font, hp, x, y - 10, 0xFFFF5555);
        String food = "🍖 " + player.getFoodData().getFoodLevel();
        graphics.text(mc.font, food, x + 182 - mc.font.width(food), y - 10, 0xFFFFAA00);
        if (player.experienceLevel > 0) {
            String lvl = String.valueOf(player.experienceLevel);
            graphics.text(mc.font, lvl, graphics.guiWidth() / 2 - mc.font.width(lvl) / 2, y - 20, 0xFF80FF20);
        }
    }
}
