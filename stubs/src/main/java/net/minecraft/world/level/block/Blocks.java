// Stand-in for Minecraft's Blocks: the blocks the project and the stand-in world use, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block.Properties;

public final class Blocks {
    public static final Block AIR = reg("air", new Block(Properties.of().air()));
    public static final Block STONE = reg("stone", new Block(Properties.of().strength(1.5F).requiresTool(0)));
    public static final Block DIRT = reg("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block COBBLESTONE = reg("cobblestone", new Block(Properties.of().strength(2.0F).requiresTool(0)));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(Properties.of().strength(2.0F)));
    public static final Block BEDROCK = reg("bedrock", new Block(Properties.of().strength(-1.0F)));
    public static final Block OBSIDIAN = reg("obsidian", new Block(Properties.of().strength(50.0F).requiresTool(3)));
    public static final Block MAGMA_BLOCK = reg("magma_block", new Block(Properties.of().strength(0.5F).requiresTool(0)));
    public static final Block WATER = reg("water", new Block(Properties.of().strength(100.0F).liquid()));
    public static final Block LAVA = reg("lava", new Block(Properties.of().strength(100.0F).liquid()));
    public static final Block FIRE = reg("fire", new BaseFireBlock(Properties.of().noCollision().replaceable()));
    public static final Block SOUL_FIRE = reg("soul_fire", new BaseFireBlock(Properties.of().noCollision().replaceable()));
    public static final Block CACTUS = reg("cactus", new Block(Properties.of().strength(0.4F)));
    public static final Block SWEET_BERRY_BUSH = reg("sweet_berry_bush", new Block(Properties.of().noCollision()));
    public static final Block LADDER = reg("ladder", new Block(Properties.of().strength(0.4F)));
    public static final Block VINE = reg("vine", new Block(Properties.of().strength(0.2F).noCollision().replaceable()));
    public static final Block OAK_DOOR = reg("oak_door", new DoorBlock(Properties.of().strength(3.0F)));
    public static final Block OAK_FENCE = reg("oak_fence", new FenceBlock(Properties.of().strength(2.0F)));
    public static final Block OAK_FENCE_GATE = reg("oak_fence_gate", new FenceGateBlock(Properties.of().strength(2.0F)));
    public static final Block OAK_SLAB = reg("oak_slab", new SlabBlock(Properties.of().strength(2.0F)));
    public static final Block OAK_STAIRS = reg("oak_stairs", new StairBlock(Properties.of().strength(2.0F)));
    public static final Block COBBLESTONE_WALL = reg("cobblestone_wall", new WallBlock(Properties.of().strength(2.0F).requiresTool(0)));
    public static final Block IRON_BARS = reg("iron_bars", new IronBarsBlock(Properties.of().strength(5.0F).requiresTool(0)));
    public static final Block RED_BED = reg("red_bed", new BedBlock(Properties.of().strength(0.2F)));
    public static final Block CHEST = reg("chest", new ChestBlock(Properties.of().strength(2.5F)));
    public static final Block SHULKER_BOX = reg("shulker_box", new ShulkerBoxBlock(Properties.of().strength(2.0F)));
    public static final Block NETHER_PORTAL = reg("nether_portal", new NetherPortalBlock(Properties.of().strength(-1.0F).noCollision()));
    public static final Block END_PORTAL = reg("end_portal", new EndPortalBlock(Properties.of().strength(-1.0F).noCollision()));
    public static final Block END_GATEWAY = reg("end_gateway", new EndGatewayBlock(Properties.of().strength(-1.0F).noCollision()));

    private Blocks() {}

    /** Loads this class, registering every block. */
    public static void bootstrap() {}

    private static Block reg(String name, Block block) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        block.id = id.toString();
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
