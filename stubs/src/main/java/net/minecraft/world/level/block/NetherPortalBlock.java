// Stand-in for Minecraft's NetherPortalBlock: the nether portal block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class NetherPortalBlock extends Block {
    public NetherPortalBlock(Properties p) { super(p); }
}
