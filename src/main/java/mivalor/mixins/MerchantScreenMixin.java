/*
 * Draws a small checkbox over each visible trade button of the villager trading screen, and turns
 * left-clicks on those boxes into network messages that carry the offer's key. Each frame the
 * render hook pairs buttons with offers through the scroll offset, caches the box rectangles and
 * keys, and reads the checked state. The click hook only hit-tests against what the latest render
 * cached, so clicks pass through untouched before the first render. One sync request goes out per
 * screen object, on its first render that has offers.
 */
package mivalor.mixins;

import mivalor.MerchantScreenMixinClient;
import mivalor.patches.TradeCheckPayload;
import mivalor.patches.TradeCheckRegistry;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The target is the shared container screen class, so each injected method first checks that the
 * instance is a MerchantScreen and returns otherwise.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class MerchantScreenMixin {

    @Shadow protected int leftPos;
    @Shadow protected int topPos;

    // Four ints per trade button: x, y, width, height of its checkbox
    @Unique private int[] fakeplayer$cachedCheckboxAreas;
    /**
     * Holds the offer key for each button index, parallel to the areas array; an entry stays null
     * where the button was null or no offer was reached.
     */
    @Unique private String[] fakeplayer$cachedOfferKeys;
    /**
     * Stays true for the life of this screen object, so the sync payload is sent at most once per
     * object.
     */
    @Unique private boolean fakeplayer$requestedSync;

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void onRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (!((Object) this instanceof MerchantScreen screen)) return;

        MerchantScreen.TradeOfferButton[] buttons = ((MerchantScreenAccessor) screen).getTradeOfferButtons();
        if (buttons == null || buttons.length == 0) return;

        MerchantOffers offers = screen.getMenu().getOffers();
        if (offers == null || offers.isEmpty()) return;

        int scrollOff = ((MerchantScreenAccessor) screen).getScrollOff();

        // Ask the server once for the current checked state of the trades
        if (!fakeplayer$requestedSync) {
            fakeplayer$requestedSync = true;
            ClientPlayNetworking.send(new TradeCheckPayload("__SYNC__"));
        }

        // Rebuilt every frame so the cache follows the current scroll position. Entries past the
        // last offer stay zero, which gives zero-size boxes that no click can hit.
        fakeplayer$cachedCheckboxAreas = new int[buttons.length * 4];
        fakeplayer$cachedOfferKeys = new String[buttons.length];

        for (int i = 0; i < buttons.length; i++) {
            MerchantScreen.TradeOfferButton btn = buttons[i];
            if (btn == null) continue;

            // Button i shows offer scrollOff + i. For example, with scrollOff 2 the first button
            // holds offer 2, and the loop stops once the offer list runs out.
            int offerIndex = scrollOff + i;
            if (offerIndex >= offers.size()) break;

            MerchantOffer offer = offers.get(offerIndex);
            String key = TradeCheckRegistry.makeKey(offer);
            fakeplayer$cachedOfferKeys[i] = key;

            int bx = btn.getX();
            int by = btn.getY();
            int bw = btn.getWidth();
            int bh = btn.getHeight();
            // Centres the 9x9 box on the button. A button 88 wide and 20 high at (bx, by) puts the
            // box at bx + 39, by + 5, because (20 - 9) / 2 truncates to 5.
            int x = bx + (bw - 9) / 2;
            int y = by + (bh - 9) / 2;

            boolean isChecked = getChecked(key);

            fakeplayer$cachedCheckboxAreas[i * 4]     = x;
            fakeplayer$cachedCheckboxAreas[i * 4 + 1] = y;
            fakeplayer$cachedCheckboxAreas[i * 4 + 2] = 9;
            fakeplayer$cachedCheckboxAreas[i * 4 + 3] = 9;

            // Four one-pixel white edges form the outline. The 7x7 interior is then filled
            // translucent white when checked and translucent black otherwise.
            graphics.fill(x, y, x + 9, y + 1, 0xFFFFFFFF);
            graphics.fill(x, y, x + 1, y + 9, 0xFFFFFFFF);
            graphics.fill(x + 8, y, x + 9, y + 9, 0xFFFFFFFF);
            graphics.fill(x, y + 8, x + 9, y + 9, 0xFFFFFFFF);

            graphics.fill(x + 1, y + 1, x + 8, y + 8, isChecked ? 0x88FFFFFF : 0x44000000);

            // Six small white rectangles form the tick mark.
            if (isChecked) {
                graphics.fill(x + 2, y + 4, x + 3, y + 7, 0xFFFFFFFF);
                graphics.fill(x + 3, y + 5, x + 4, y + 8, 0xFFFFFFFF);
                graphics.fill(x + 4, y + 6, x + 5, y + 7, 0xFFFFFFFF);
                graphics.fill(x + 5, y + 5, x + 6, y + 6, 0xFFFFFFFF);
                graphics.fill(x + 6, y + 2, x + 7, y + 5, 0xFFFFFFFF);
                graphics.fill(x + 7, y + 3, x + 8, y + 4, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Runs before the screen's own click handling, so a checkbox hit can claim the click first.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(MouseButtonEvent event, boolean consumed, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof MerchantScreen screen)) return;
        if (event.button() != 0) return;
        if (fakeplayer$cachedCheckboxAreas == null || fakeplayer$cachedOfferKeys == null) return;

        int mouseX = (int) event.x();
        int mouseY = (int) event.y();

        for (int i = 0; i < fakeplayer$cachedCheckboxAreas.length / 4; i++) {
            int cx = fakeplayer$cachedCheckboxAreas[i * 4];
            int cy = fakeplayer$cachedCheckboxAreas[i * 4 + 1];
            int cw = fakeplayer$cachedCheckboxAreas[i * 4 + 2];
            int ch = fakeplayer$cachedCheckboxAreas[i * 4 + 3];

            // The bounds are half-open: with cx 100 and cw 9, x values 100 through 108 hit and 109
            // misses.
            if (mouseX >= cx && mouseX < cx + cw && mouseY >= cy && mouseY < cy + ch) {
                String key = fakeplayer$cachedOfferKeys[i];
                if (key == null) return;
                ClientPlayNetworking.send(new TradeCheckPayload(key));
                // Setting the return value cancels the rest of mouseClicked, so the click does not
                // also select the trade underneath.
                cir.setReturnValue(true);
                break;
            }
        }
    }

    /**
     * When an integrated server exists in this process, its registry is read directly; otherwise
     * the state comes from MerchantScreenMixinClient.
     */
    @Unique
    private static boolean getChecked(String key) {
        if (Minecraft.getInstance().getSingleplayerServer() != null) {
            return TradeCheckRegistry.isChecked(key);
        } else {
            return MerchantScreenMixinClient.isChecked(key);
        }
    }
}
