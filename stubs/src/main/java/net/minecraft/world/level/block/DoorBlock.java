// Stand-in for Minecraft's DoorBlock: a door with an open/closed state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class DoorBlock extends Block {
    public DoorBlock(Properties p) { super(p, BlockStateProperties.OPEN); }

    @Override public boolean isSolid(BlockState state) { return !state.getValue(BlockStateProperties.OPEN); }
}
