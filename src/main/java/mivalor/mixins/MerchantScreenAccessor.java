/*
 * Exposes the merchant screen's private scroll offset and trade offer button array for reading by
 * other code.
 */
package mivalor.mixins;

import net.minecraft.client.gui.screens.inventory.MerchantScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantScreen.class)
public interface MerchantScreenAccessor {
    @Accessor("scrollOff")
    int getScrollOff();
    @Accessor("tradeOfferButtons")
    MerchantScreen.TradeOfferButton[] getTradeOfferButtons();
}
