/*
 * Custom packet payload that carries four movement floats and a jump flag under the id
 * fakeplayer:mimic_movement.
 */
package mivalor.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MimicMovementPayload(float forward, float backward, float left, float right, boolean jump) implements CustomPacketPayload {
    public static final Type<MimicMovementPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "mimic_movement"));
    /**
     * Writes forward, backward, left, right, then jump. The decoder reads them back in the same
     * order, relying on Java evaluating constructor arguments left to right, so the encoder and
     * decoder must change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicMovementPayload> CODEC = StreamCodec.of(
        (buf, val) -> {
            buf.writeFloat(val.forward);
            buf.writeFloat(val.backward);
            buf.writeFloat(val.left);
            buf.writeFloat(val.right);
            buf.writeBoolean(val.jump);
        },
        buf -> new MimicMovementPayload(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
