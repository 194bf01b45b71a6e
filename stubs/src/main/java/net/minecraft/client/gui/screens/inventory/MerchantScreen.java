// Stand-in for Minecraft's MerchantScreen: seven trade buttons over the menu's offers, scrollable.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private int shopItem;
    private int scrollOff;
    private final TradeOfferButton[] tradeOfferButtons = new TradeOfferButton[7];

    public MerchantScreen(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageWidth = 276;
    }

    @Override
    protected void init() {
        super.init();
        for (int i = 0; i < tradeOfferButtons.length; i++) {
            // Pressing a button only records the selected offer. The game's button also moves the
            // trade's cost items into the slots and tells the server which trade was chosen.
            tradeOfferButtons[i] = addRenderableWidget(new TradeOfferButton(leftPos + 5, topPos + 16 + 20 * i, i,
                    b -> shopItem = ((TradeOfferButton) b).getIndex() + scrollOff));
        }
    }

    public int getSelectedOffer() { return shopItem; }

    @Override
    protected void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        for (TradeOfferButton b : tradeOfferButtons) {
            if (b != null) b.visible = scrollOff + b.getIndex() < menu.getOffers().size();
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        MerchantOffers offers = menu.getOffers();
        for (TradeOfferButton b : tradeOfferButtons) {
            if (b == null || !b.visible) continue;
            MerchantOffer offer = offers.get(scrollOff + b.getIndex());
            graphics.item(offer.getCostA(), b.getX() + 5, b.getY() + 2);
            graphics.item(offer.getCostB(), b.getX() + 35, b.getY() + 2);
            graphics.item(offer.getResult(), b.getX() + 68, b.getY() + 2);
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, menu.getOffers().size() - tradeOfferButtons.length);
        scrollOff = Math.max(0, Math.min(max, scrollOff - (int) Math.signum(scrollY)));
        return true;
    }

    public class TradeOfferButton extends Button {
        private final int index;

        public TradeOfferButton(int x, int y, int index, OnPress onPress) {
            super(x, y, 88, 20, Component.literal(""), onPress);
            this.index = index;
        }

        public int getIndex() { return index; }
    }
}
