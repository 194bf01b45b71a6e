// Stand-in for Minecraft's DoorBlock: a door of a block set, with an open/closed state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class DoorBlock extends Block {
    private final BlockSetType type;

    public DoorBlock(BlockSetType type, Properties p) {
        super(p, BlockStateProperties.OPEN);
        this.type = type;
    }

    public BlockSetType type() { return type; }

    @Override public boolean isSolid(BlockState state) { return !state.getValue(BlockStateProperties.OPEN); }
}
