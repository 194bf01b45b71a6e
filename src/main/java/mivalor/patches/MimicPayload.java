/*
 * Declares a custom payload under the fakeplayer namespace that carries an entity id and an on/off
 * flag. FakePlayerEntity sends it with false when mimic ends.
 */
package mivalor.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Tells a client which fake player it mimics, or that mimic mode ended.
 */
public record MimicPayload(int entityId, boolean active) implements CustomPacketPayload {
    public static final Type<MimicPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "mimic"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicPayload> CODEC = StreamCodec.of(
        (buf, val) -> {
            // Written as an int and then a boolean, and read back in that same order; changing
            // only one side would misread the fields.
            buf.writeInt(val.entityId);
            buf.writeBoolean(val.active);
        },
        buf -> new MimicPayload(buf.readInt(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
