// Stand-in for Minecraft's EndGatewayBlock: the end gateway block kind (told apart by instanceof).
package net.minecraft.world.level.block;

public class EndGatewayBlock extends Block {
    public EndGatewayBlock(Properties p) { super(p); }
}
