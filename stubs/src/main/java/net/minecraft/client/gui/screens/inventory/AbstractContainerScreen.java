// Stand-in for Minecraft's AbstractContainerScreen: draws a menu's slots and turns clicks on them into menu clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Slots are drawn without the hover highlight and item tooltips that the game adds.
        for (Slot slot : menu.slots) graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        extractLabels(graphics, mouseX, mouseY);
        graphics.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Only the title label is drawn, whereas the game also draws the player inventory label.
        graphics.text(Minecraft.getInstance().font, title, leftPos + titleLabelX, topPos + titleLabelY, 0xFF404040);
    }

    protected void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean consumed) {
        if (super.mouseClicked(event, consumed)) return true;
        Slot slot = findSlot(event.x(), event.y());
        if (slot == null) return false;
        Minecraft mc = Minecraft.getInstance();
        // Only pickup and shift quick-move can occur here. The game also maps throwing, cloning,
        // number-key swaps and double-click collecting from its keys and buttons.
        ClickType type = mc.options.keyShift.isDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        // The shared menu is clicked in place, whereas the game routes the click through its game
        // mode, which also sends it to the server.
        menu.clicked(menu.slots.indexOf(slot), event.button(), type, mc.player);
        return true;
    }

    private Slot findSlot(double mx, double my) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            if (mx >= x - 1 && mx < x + 17 && my >= y - 1 && my < y + 17) return slot;
        }
        return null;
    }

    @Override
    public void removed() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.containerMenu == menu) mc.player.closeContainer();
    }
}
