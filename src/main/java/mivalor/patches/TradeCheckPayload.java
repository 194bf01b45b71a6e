/*
 * Declares a custom payload that carries one string and sends it as length-prefixed UTF-8.
 */
package mivalor.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A trade key to toggle, or "__SYNC__" to ask for the whole registry.
 */
public record TradeCheckPayload(String key) implements CustomPacketPayload {
    public static final Type<TradeCheckPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "trade_check"));
    /**
     * writeUtf puts the byte length before the text, and readUtf with no argument enforces the
     * buffer's default maximum length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeCheckPayload> CODEC = StreamCodec.of(
        (buf, val) -> buf.writeUtf(val.key),
        buf -> new TradeCheckPayload(buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
