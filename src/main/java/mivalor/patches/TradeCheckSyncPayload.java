/*
 * Declares a custom payload carrying a whole string-to-boolean map. The map is written as an int
 * count followed by key and flag pairs, in the order the map iterates.
 */
package mivalor.patches;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The server's checked-trade registry, sent to a client: a count, then each key and its state.
 */
public record TradeCheckSyncPayload(Map<String, Boolean> data) implements CustomPacketPayload {
    public static final Type<TradeCheckSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "trade_check_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeCheckSyncPayload> CODEC = StreamCodec.of(
        (buf, val) -> {
            buf.writeInt(val.data.size());
            for (Map.Entry<String, Boolean> entry : val.data.entrySet()) {
                buf.writeUtf(entry.getKey());
                buf.writeBoolean(entry.getValue());
            }
        },
        buf -> {
            Map<String, Boolean> data = new HashMap<>();
            // The count is read before any entry and drives the loop, so it must equal the number
            // of pairs the writer emitted.
            int size = buf.readInt();
            // Entries go into a fresh HashMap, so the sent order is not kept, and a repeated key
            // keeps its last flag.
            for (int i = 0; i < size; i++) data.put(buf.readUtf(), buf.readBoolean());
            return new TradeCheckSyncPayload(data);
        }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
