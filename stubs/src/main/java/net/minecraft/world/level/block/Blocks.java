// Stand-in for Minecraft's Blocks: the blocks the project and the stand-in world use, registered under their field names.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.Block.Properties.of;

import java.lang.reflect.Field;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class Blocks {
    /**
     * Only these blocks exist here; the game's other blocks, cave and void air among them, are
     * absent.
     */
    public static final Block AIR = new Block(of().air()),
            STONE = new Block(of().strength(1.5F).requiresTool(0)),
            DIRT = new Block(of().strength(0.5F)),
            GRASS_BLOCK = new Block(of().strength(0.6F)),
            COBBLESTONE = new Block(of().strength(2.0F).requiresTool(0)),
            OAK_PLANKS = new Block(of().strength(2.0F)),
            BEDROCK = new Block(of().strength(-1.0F)),
            OBSIDIAN = new Block(of().strength(50.0F).requiresTool(3)),
            MAGMA_BLOCK = new Block(of().strength(0.5F).requiresTool(0)),
            WATER = new Block(of().strength(100.0F).liquid()),
            LAVA = new Block(of().strength(100.0F).liquid()),
            FIRE = new BaseFireBlock(of().noCollision().replaceable()),
            SOUL_FIRE = new BaseFireBlock(of().noCollision().replaceable()),
            CACTUS = new Block(of().strength(0.4F)),
            SWEET_BERRY_BUSH = new Block(of().noCollision()),
            LADDER = new Block(of().strength(0.4F)),
            VINE = new Block(of().strength(0.2F).noCollision().replaceable()),
            OAK_DOOR = new DoorBlock(BlockSetType.OAK, of().strength(3.0F)),
            IRON_DOOR = new DoorBlock(BlockSetType.IRON, of().strength(5.0F).requiresTool(0)),
            OAK_FENCE = new FenceBlock(of().strength(2.0F)),
            OAK_FENCE_GATE = new FenceGateBlock(of().strength(2.0F)),
            OAK_SLAB = new SlabBlock(of().strength(2.0F)),
            OAK_STAIRS = new StairBlock(of().strength(2.0F)),
            COBBLESTONE_WALL = new WallBlock(of().strength(2.0F).requiresTool(0)),
            IRON_BARS = new IronBarsBlock(of().strength(5.0F).requiresTool(0)),
            RED_BED = new BedBlock(of().strength(0.2F)),
            CHEST = new ChestBlock(of().strength(2.5F)),
            SHULKER_BOX = new ShulkerBoxBlock(of().strength(2.0F)),
            NETHER_PORTAL = new NetherPortalBlock(of().strength(-1.0F).noCollision()),
            END_PORTAL = new EndPortalBlock(of().strength(-1.0F).noCollision()),
            END_GATEWAY = new EndGatewayBlock(of().strength(-1.0F).noCollision());

    static {
        try {
            for (Field f : Blocks.class.getFields()) {
                // Ids come from the lower-cased field names, where the game states each block's id
                // explicitly.
                Identifier id = Identifier.withDefaultNamespace(f.getName().toLowerCase());
                Block block = (Block) f.get(null);
                block.id = id.toString();
                BuiltInRegistries.BLOCK.register(id, block);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Blocks() {}

    /** Loads this class, registering every block. */
    public static void bootstrap() {}
}
