// Stand-in for Minecraft's BlockTags: the block tags the project reads, as plain sets.
package net.minecraft.tags;

import static net.minecraft.world.level.block.Blocks.*;

import java.util.Set;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Only these few blocks; Minecraft loads each tag from data packs, with many more entries.
     */
    public static final TagKey<Block> BEDS = tag("beds", RED_BED);
    public static final TagKey<Block> CLIMBABLE = tag("climbable", LADDER, VINE);
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = tag("mineable/pickaxe", STONE, COBBLESTONE,
            OBSIDIAN, MAGMA_BLOCK, SHULKER_BOX, COBBLESTONE_WALL, IRON_BARS);
    public static final TagKey<Block> MINEABLE_WITH_AXE = tag("mineable/axe", OAK_PLANKS, OAK_SLAB, OAK_STAIRS,
            OAK_DOOR, OAK_FENCE, OAK_FENCE_GATE, CHEST, LADDER, VINE, RED_BED, CACTUS);
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = tag("mineable/shovel", DIRT, GRASS_BLOCK);

    private BlockTags() {}

    private static TagKey<Block> tag(String name, Block... blocks) {
        return new TagKey<>("minecraft:" + name, Set.of(blocks));
    }
}
