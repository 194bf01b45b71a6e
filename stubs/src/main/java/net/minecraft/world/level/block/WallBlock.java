// Stand-in for Minecraft's WallBlock: the wall block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class WallBlock extends Block {
    public WallBlock(Properties p) { super(p); }
}
