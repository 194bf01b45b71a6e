// Stand-in for Minecraft's FenceBlock: the fence block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
    public FenceBlock(Properties p) { super(p); }
}
