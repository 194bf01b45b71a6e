// Stand-in for Minecraft's Screen: a titled screen with buttons, sized by the window when opened.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button b : widgets) b.extractRenderState(graphics);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean consumed) {
        // Clicks only go to the buttons. The game also tracks which widget has focus and whether a
        // drag has started, but this stub does neither.
        for (Button b : widgets) if (b.mouseClicked(event)) return true;
        return false;
    }

    public void removed() {}
}
