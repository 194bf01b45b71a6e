/*
 * Empty network payload identified as fakeplayer:mimic_inv; CODEC is built from one fixed empty
 * instance, and method_56479 reports TYPE.
 */
package mivalor.patches;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MimicInventoryPayload() implements class_8710 {
    public static final class_8710.class_9154<MimicInventoryPayload> TYPE = new class_8710.class_9154(
            class_2960.method_60655("fakeplayer", "mimic_inv"));
    public static final class_9139<class_9129, MimicInventoryPayload> CODEC = class_9139.method_56431(
            new MimicInventoryPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
