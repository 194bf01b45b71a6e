// Stand-in for Minecraft's BlockItem: an item that places its block on the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties p) {
        super(p);
        this.block = block;
        block.setItem(this);
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = held(player, hand);
        if (stack.isEmpty() || stack.getItem() != this) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        if (!level.getBlockState(pos).canBeReplaced()) pos = pos.relative(hit.getDirection());
        // Always the default state, where Minecraft picks a placement state from the clicked face
        // and the player's facing.
        BlockState state = block.defaultBlockState();
        if (!level.isInWorldBounds(pos) || !level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        // A solid block is not placed into a living entity.
        if (state.isSolid() && !level.getEntities(null, new AABB(pos),
                e -> e instanceof LivingEntity le && le.isAlive()).isEmpty()) return InteractionResult.FAIL;
        // Plays no placement sound, unlike Minecraft.
        level.setBlock(pos, state, 3);
        if (!creative(player)) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
