// Stand-in for Minecraft's GuiGraphicsExtractor: records the fills, texts and items drawn in a frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public interface Op {}
    public record Fill(int x1, int y1, int x2, int y2, int color) implements Op {}
    public record Text(String text, int x, int y, int color) implements Op {}
    public record Item(ItemStack stack, int x, int y) implements Op {}

    public final List<Op> ops = new ArrayList<>();
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        ops.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /**
     * The font argument is ignored here, whereas the game uses the font to lay out and draw the
     * text.
     */
    public void text(Font font, String text, int x, int y, int color) { ops.add(new Text(text, x, y, color)); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) ops.add(new Item(stack.copy(), x, y));
    }
}
