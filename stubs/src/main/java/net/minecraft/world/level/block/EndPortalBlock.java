// Stand-in for Minecraft's EndPortalBlock: the end portal block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class EndPortalBlock extends Block {
    public EndPortalBlock(Properties p) { super(p); }
}
