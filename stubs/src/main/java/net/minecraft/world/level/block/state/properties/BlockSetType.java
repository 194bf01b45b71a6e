// Stand-in for Minecraft's BlockSetType: a door's material, which says whether a hand can open it.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType OAK = new BlockSetType("oak", true), IRON = new BlockSetType("iron", false);
}
