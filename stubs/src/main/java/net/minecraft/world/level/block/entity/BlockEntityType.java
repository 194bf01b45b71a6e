// Stand-in for Minecraft's BlockEntityType: identifies a kind of block entity.
package net.minecraft.world.level.block.entity;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>("minecraft:chest");
    public static final BlockEntityType<ShulkerBoxBlockEntity> SHULKER_BOX = new BlockEntityType<>("minecraft:shulker_box");

    private final String id;

    /**
     * Unlike Minecraft's, keeps no factory or block set.
     */
    private BlockEntityType(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
