/*
 * Declares a custom payload holding two ints, the target's entity id and the mode number.
 */
package mivalor.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Flips one mode of a fake player: 0 sneak, 1 crawl, 2 sprint.
 */
public record ToggleModePayload(int fakeEntityId, int mode) implements CustomPacketPayload {
    public static final Type<ToggleModePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "toggle_mode"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleModePayload> CODEC = StreamCodec.of(
        (buf, val) -> {
            // Both values are written as four-byte ints in field order, and the reader below reads
            // them back in that order.
            buf.writeInt(val.fakeEntityId);
            buf.writeInt(val.mode);
        },
        buf -> new ToggleModePayload(buf.readInt(), buf.readInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
