/*
 * Empty custom packet payload under the id fakeplayer:mimic_attack; its arrival is the whole
 * message.
 */
package mivalor.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MimicAttackPayload() implements CustomPacketPayload {
    public static final Type<MimicAttackPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "mimic_attack"));
    /**
     * The unit codec writes no bytes and always decodes to this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicAttackPayload> CODEC = StreamCodec.unit(new MimicAttackPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
