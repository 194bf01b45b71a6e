// Stand-in for Minecraft's IronBarsBlock: the iron bars block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties p) { super(p); }
}
