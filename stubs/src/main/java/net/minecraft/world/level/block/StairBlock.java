// Stand-in for Minecraft's StairBlock: the stair block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class StairBlock extends Block {
    public StairBlock(Properties p) { super(p); }
}
