// Stand-in for Minecraft's SlabBlock: the slab block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(Properties p) { super(p); }
}
