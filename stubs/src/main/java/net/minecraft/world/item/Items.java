// Stand-in for Minecraft's Items: the items the project and the stand-in world use, registered under their field names.
package net.minecraft.world.item;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = plain(64), STONE = block(Blocks.STONE), DIRT = block(Blocks.DIRT),
            GRASS_BLOCK = block(Blocks.GRASS_BLOCK), COBBLESTONE = block(Blocks.COBBLESTONE), OAK_PLANKS = block(Blocks.OAK_PLANKS),
            BEDROCK = block(Blocks.BEDROCK), OBSIDIAN = block(Blocks.OBSIDIAN), MAGMA_BLOCK = block(Blocks.MAGMA_BLOCK),
            CACTUS = block(Blocks.CACTUS), LADDER = block(Blocks.LADDER), VINE = block(Blocks.VINE), OAK_DOOR = block(Blocks.OAK_DOOR),
            OAK_FENCE = block(Blocks.OAK_FENCE), OAK_FENCE_GATE = block(Blocks.OAK_FENCE_GATE), OAK_SLAB = block(Blocks.OAK_SLAB),
            OAK_STAIRS = block(Blocks.OAK_STAIRS), COBBLESTONE_WALL = block(Blocks.COBBLESTONE_WALL), IRON_BARS = block(Blocks.IRON_BARS),
            CHEST = block(Blocks.CHEST), RED_BED = new BlockItem(Blocks.RED_BED, new Item.Properties().stacksTo(1)),
            SHULKER_BOX = new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1));

    public static final Item STRUCTURE_VOID = plain(64), BARRIER = plain(64), PLAYER_HEAD = plain(64), EMERALD = plain(64),
            TOTEM_OF_UNDYING = plain(1), ARROW = new ArrowItem(new Item.Properties()),
            SPECTRAL_ARROW = new ArrowItem(new Item.Properties()), TIPPED_ARROW = new ArrowItem(new Item.Properties()),
            BOW = new BowItem(new Item.Properties().durability(384)),
            FISHING_ROD = new FishingRodItem(new Item.Properties().durability(64));

    /**
     * Foods carry nutrition and saturation only, so the golden apples lack their always-edible
     * flag and effects.
     */
    public static final Item APPLE = food(4, 2.4F), BREAD = food(5, 6.0F), COOKED_BEEF = food(8, 12.8F), COD = food(2, 0.4F),
            GOLDEN_CARROT = food(6, 14.4F), GOLDEN_APPLE = food(4, 9.6F), ENCHANTED_GOLDEN_APPLE = food(4, 9.6F);

    // Tool tiers: 1 stone, 2 iron, 3 diamond, 4 netherite.
    public static final Item STONE_SWORD = tool(1, "sword"), STONE_PICKAXE = tool(1, "pickaxe"), STONE_AXE = tool(1, "axe"),
            STONE_SHOVEL = tool(1, "shovel"), STONE_HOE = tool(1, "hoe"),
            IRON_SWORD = tool(2, "sword"), IRON_PICKAXE = tool(2, "pickaxe"), IRON_AXE = tool(2, "axe"),
            IRON_SHOVEL = tool(2, "shovel"), IRON_HOE = tool(2, "hoe"),
            DIAMOND_SWORD = tool(3, "sword"), DIAMOND_PICKAXE = tool(3, "pickaxe"), DIAMOND_AXE = tool(3, "axe"),
            DIAMOND_SHOVEL = tool(3, "shovel"), DIAMOND_HOE = tool(3, "hoe"),
            NETHERITE_SWORD = tool(4, "sword"), NETHERITE_PICKAXE = tool(4, "pickaxe"), NETHERITE_AXE = tool(4, "axe"),
            NETHERITE_SHOVEL = tool(4, "shovel"), NETHERITE_HOE = tool(4, "hoe");

    // Armour tiers: 0 iron, 1 diamond, 2 netherite; slots 0 head, 1 chest, 2 legs, 3 feet.
    public static final Item IRON_HELMET = armor(0, 0), IRON_CHESTPLATE = armor(0, 1), IRON_LEGGINGS = armor(0, 2),
            IRON_BOOTS = armor(0, 3), DIAMOND_HELMET = armor(1, 0), DIAMOND_CHESTPLATE = armor(1, 1),
            DIAMOND_LEGGINGS = armor(1, 2), DIAMOND_BOOTS = armor(1, 3), NETHERITE_HELMET = armor(2, 0),
            NETHERITE_CHESTPLATE = armor(2, 1), NETHERITE_LEGGINGS = armor(2, 2), NETHERITE_BOOTS = armor(2, 3);

    static {
        try {
            for (Field f : Items.class.getFields()) {
                Identifier id = Identifier.withDefaultNamespace(f.getName().toLowerCase());
                Item item = (Item) f.get(null);
                item.id = id.toString();
                BuiltInRegistries.ITEM.register(id, item);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Items() {}

    /** Loads this class, registering every item. */
    public static void bootstrap() {}

    private static Item plain(int stackSize) { return new Item(new Item.Properties().stacksTo(stackSize)); }

    private static Item block(Block block) { return new BlockItem(block, new Item.Properties()); }

    private static Item food(int nutrition, float saturation) {
        return new Item(new Item.Properties().food(new FoodProperties(nutrition, saturation)));
    }

    private static Item tool(int tier, String kind) {
        double damage = switch (kind) {
            case "sword" -> 3 + tier;
            case "axe" -> tier == 4 ? 9 : 8;
            case "pickaxe" -> 1 + tier;
            case "shovel" -> 1.5 + tier;
            default -> 0;
        };
        double speed = switch (kind) {
            case "sword" -> -2.4;
            case "axe" -> new double[]{-3.2, -3.2, -3.1, -3.0, -3.0}[tier];
            case "pickaxe" -> -2.8;
            case "shovel" -> -3.0;
            default -> new double[]{-3.0, -2.0, -1.0, 0.0, 0.0}[tier];
        };
        TagKey<Block> mines = switch (kind) {
            case "axe" -> BlockTags.MINEABLE_WITH_AXE;
            case "pickaxe" -> BlockTags.MINEABLE_WITH_PICKAXE;
            case "shovel" -> BlockTags.MINEABLE_WITH_SHOVEL;
            // Hoes get no mining tag here, while Minecraft's hoes mine their own block tag faster.
            default -> null;
        };
        Item.Properties p = new Item.Properties().durability(new int[]{59, 131, 250, 1561, 2031}[tier]).attributes(new ItemAttributeModifiers(List.of(
                entry(Attributes.ATTACK_DAMAGE, "base_attack_damage", damage, EquipmentSlotGroup.MAINHAND),
                entry(Attributes.ATTACK_SPEED, "base_attack_speed", speed, EquipmentSlotGroup.MAINHAND))));
        if (mines != null) p.tool(mines, new float[]{2, 4, 6, 8, 9}[tier], tier);
        return new Item(p);
    }

    private static Item armor(int tier, int slot) {
        EquipmentSlotGroup group = new EquipmentSlotGroup[]{EquipmentSlotGroup.HEAD, EquipmentSlotGroup.CHEST,
                EquipmentSlotGroup.LEGS, EquipmentSlotGroup.FEET}[slot];
        String id = "armor." + new String[]{"helmet", "chestplate", "leggings", "boots"}[slot];
        // Netherite pieces get no knockback resistance here, unlike Minecraft's 0.1 per piece.
        ItemAttributeModifiers mods = new ItemAttributeModifiers(List.of(
                entry(Attributes.ARMOR, id, new int[][]{{2, 6, 5, 2}, {3, 8, 6, 3}, {3, 8, 6, 3}}[tier][slot], group),
                entry(Attributes.ARMOR_TOUGHNESS, id, new double[]{0, 2, 3}[tier], group)));
        int durability = new int[]{15, 33, 37}[tier] * new int[]{11, 16, 15, 13}[slot];
        return new Item(new Item.Properties().durability(durability).attributes(mods));
    }

    private static ItemAttributeModifiers.Entry entry(Attribute attribute, String id, double amount, EquipmentSlotGroup slot) {
        return new ItemAttributeModifiers.Entry(attribute,
                new AttributeModifier(Identifier.withDefaultNamespace(id), amount, AttributeModifier.Operation.ADD_VALUE), slot);
    }
}
