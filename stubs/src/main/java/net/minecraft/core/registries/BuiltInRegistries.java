// Stand-in for Minecraft's BuiltInRegistries: the item, block and entity-type registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, Items::bootstrap);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, Blocks::bootstrap);
    /**
     * No bootstrap fills it, unlike Minecraft's.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    private BuiltInRegistries() {}
}
