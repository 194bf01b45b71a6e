// Stand-in for Minecraft's ShulkerBoxBlockEntity: a 27-slot box that refuses other shulker boxes.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SHULKER_BOX, pos, state, 27); }

    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return !(Block.byItem(stack.getItem()) instanceof ShulkerBoxBlock); }
}
