/*
 * Declares an empty custom payload with its own id, so the message itself is the request.
 */
package mivalor.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Carries no data; receiving it asks the mimicked fake player for one use.
 */
public record MimicUsePayload() implements CustomPacketPayload {
    public static final Type<MimicUsePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "mimic_use"));
    /**
     * StreamCodec.unit writes no bytes and decodes every message to the instance given here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicUsePayload> CODEC = StreamCodec.unit(new MimicUsePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
