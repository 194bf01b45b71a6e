// Stand-in for Minecraft's FenceGateBlock: a gate that is solid only while closed.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FenceGateBlock extends Block {
    public FenceGateBlock(Properties p) { super(p, BlockStateProperties.OPEN); }

    @Override public boolean isSolid(BlockState state) { return !state.getValue(BlockStateProperties.OPEN); }
}
