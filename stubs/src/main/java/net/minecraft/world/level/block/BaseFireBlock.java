// Stand-in for Minecraft's BaseFireBlock: fire, put out (set to air) when attacked.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties p) { super(p); }

    @Override
    public void attack(BlockState state, Level level, BlockPos pos, Player player) { level.removeBlock(pos, false); }
}
