// Stand-in for Minecraft's Items: the items the project and the stand-in world use, registered by id.
package net.minecraft.world.item;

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
    public static final Item AIR = reg("air", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE, 64);
    public static final Item DIRT = block(Blocks.DIRT, 64);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK, 64);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE, 64);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS, 64);
    public static final Item BEDROCK = block(Blocks.BEDROCK, 64);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN, 64);
    public static final Item MAGMA_BLOCK = block(Blocks.MAGMA_BLOCK, 64);
    public static final Item CACTUS = block(Blocks.CACTUS, 64);
    public static final Item LADDER = block(Blocks.LADDER, 64);
    public static final Item VINE = block(Blocks.VINE, 64);
    public static final Item OAK_DOOR = block(Blocks.OAK_DOOR, 64);
    public static final Item OAK_FENCE = block(Blocks.OAK_FENCE, 64);
    public static final Item OAK_FENCE_GATE = block(Blocks.OAK_FENCE_GATE, 64);
    public static final Item OAK_SLAB = block(Blocks.OAK_SLAB, 64);
    public static final Item OAK_STAIRS = block(Blocks.OAK_STAIRS, 64);
    public static final Item COBBLESTONE_WALL = block(Blocks.COBBLESTONE_WALL, 64);
    public static final Item IRON_BARS = block(Blocks.IRON_BARS, 64);
    public static final Item RED_BED = block(Blocks.RED_BED, 1);
    public static final Item CHEST = block(Blocks.CHEST, 64);
    public static final Item SHULKER_BOX = block(Blocks.SHULKER_BOX, 1);

    public static final Item STRUCTURE_VOID = reg("structure_void", new Item(new Item.Properties()));
    public static final Item BARRIER = reg("barrier", new Item(new Item.Properties()));
    public static final Item PLAYER_HEAD = reg("player_head", new Item(new Item.Properties()));
    public static final Item EMERALD = reg("emerald", new Item(new Item.Properties()));
    public static final Item TOTEM_OF_UNDYING = reg("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = reg("arrow", new ArrowItem(new Item.Properties()));
    public static final Item SPECTRAL_ARROW = reg("spectral_arrow", new ArrowItem(new Item.Properties()));
    public static final Item TIPPED_ARROW = reg("tipped_arrow", new ArrowItem(new Item.Properties()));
    public static final Item BOW = reg("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item FISHING_ROD = reg("fishing_rod", new FishingRodItem(new Item.Properties().durability(64)));

    public static final Item APPLE = food("apple", 4, 2.4F);
    public static final Item BREAD = food("bread", 5, 6.0F);
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 12.8F);
    public static final Item COD = food("cod", 2, 0.4F);
    public static final Item GOLDEN_CARROT = food("golden_carrot", 6, 14.4F);
    public static final Item GOLDEN_APPLE = food("golden_apple", 4, 9.6F);
    public static final Item ENCHANTED_GOLDEN_APPLE = food("enchanted_golden_apple", 4, 9.6F);

    // Tools per tier: 1 stone, 2 iron, 3 diamond, 4 netherite.
    public static final Item STONE_SWORD = tool("stone_sword", 1, "sword");
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", 1, "pickaxe");
    public static final Item STONE_AXE = tool("stone_axe", 1, "axe");
    public static final Item STONE_SHOVEL = tool("stone_shovel", 1, "shovel");
    public static final Item STONE_HOE = tool("stone_hoe", 1, "hoe");
    public static final Item IRON_SWORD = tool("iron_sword", 2, "sword");
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", 2, "pickaxe");
    public static final Item IRON_AXE = tool("iron_axe", 2, "axe");
    public static final Item IRON_SHOVEL = tool("iron_shovel", 2, "shovel");
    public static final Item IRON_HOE = tool("iron_hoe", 2, "hoe");
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 3, "sword");
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", 3, "pickaxe");
    public static final Item DIAMOND_AXE = tool("diamond_axe", 3, "axe");
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", 3, "shovel");
    public static final Item DIAMOND_HOE = tool("diamond_hoe", 3, "hoe");
    public static final Item NETHERITE_SWORD = tool("netherite_sword", 4, "sword");
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", 4, "pickaxe");
    public static final Item NETHERITE_AXE = tool("netherite_axe", 4, "axe");
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", 4, "shovel");
    public static final Item NETHERITE_HOE = tool("netherite_hoe", 4, "hoe");

    // Armour per tier: 0 iron, 1 diamond, 2 netherite.
    public static final Item IRON_HELMET = armor("iron_helmet", 0, 0);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", 0, 1);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", 0, 2);
    public static final Item IRON_BOOTS = armor("iron_boots", 0, 3);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", 1, 0);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", 1, 1);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", 1, 2);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", 1, 3);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", 2, 0);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", 2, 1);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", 2, 2);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", 2, 3);

    private Items() {}

    /** Loads this class, registering every item. */
    public static void bootstrap() {}

    private static Item reg(String name, Item item) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        item.id = id.toString();
        return BuiltInRegistries.ITEM.register(id, item);
    }

    private static Item block(Block block, int stackSize) {
        String id = block.toString();
        return reg(id.substring(id.indexOf(':') + 1), new BlockItem(block, new Item.Properties().stacksTo(stackSize)));
    }

    private static Item food(String name, int nutrition, float saturation) {
        return reg(name, new Item(new Item.Properties().food(new FoodProperties(nutrition, saturation))));
    }

    private static Item tool(String name, int tier, String kind) {
        int[] durability = {59, 131, 250, 1561, 2031};
        float[] speed = {2, 4, 6, 8, 9};
        double damage;
        double attackSpeed;
        TagKey<Block> mines = null;
        switch (kind) {
            case "sword" -> { damage = 3 + tier; attackSpeed = -2.4; }
            case "pickaxe" -> { damage = 1 + tier; attackSpeed = -2.8; mines = BlockTags.MINEABLE_WITH_PICKAXE; }
            case "axe" -> { damage = tier == 4 ? 9 : 8; attackSpeed = new double[]{-3.2, -3.2, -3.1, -3.0, -3.0}[tier]; mines = BlockTags.MINEABLE_WITH_AXE; }
            case "shovel" -> { damage = 1.5 + tier; attackSpeed = -3.0; mines = BlockTags.MINEABLE_WITH_SHOVEL; }
            default -> { damage = 0; attackSpeed = new double[]{-3.0, -2.0, -1.0, 0.0, 0.0}[tier]; }
        }
        Item.Properties p = new Item.Properties().durability(durability[tier]).attributes(new ItemAttributeModifiers(List.of(
                entry(Attributes.ATTACK_DAMAGE, "base_attack_damage", damage, EquipmentSlotGroup.MAINHAND),
                entry(Attributes.ATTACK_SPEED, "base_attack_speed", attackSpeed, EquipmentSlotGroup.MAINHAND))));
        if (mines != null) p.tool(mines, speed[tier], tier);
        return reg(name, new Item(p));
    }

    private static Item armor(String name, int tier, int slot) {
        int[][] defense = {{2, 6, 5, 2}, {3, 8, 6, 3}, {3, 8, 6, 3}};
        double[] toughness = {0, 2, 3};
        int[] durabilityFactor = {15, 33, 37};
        int[] baseDurability = {11, 16, 15, 13};
        String[] slotName = {"helmet", "chestplate", "leggings", "boots"};
        EquipmentSlotGroup group = new EquipmentSlotGroup[]{EquipmentSlotGroup.HEAD, EquipmentSlotGroup.CHEST,
                EquipmentSlotGroup.LEGS, EquipmentSlotGroup.FEET}[slot];
        ItemAttributeModifiers mods = new ItemAttributeModifiers(List.of(
                entry(Attributes.ARMOR, "armor." + slotName[slot], defense[tier][slot], group),
                entry(Attributes.ARMOR_TOUGHNESS, "armor." + slotName[slot], toughness[tier], group)));
        return reg(name, new Item(new Item.Properties().durability(durabilityFactor[tier] * baseDurability[slot]).attributes(mods)));
    }

    private static ItemAttributeModifiers.Entry entry(Attribute attribute, String id, double amount, EquipmentSlotGroup slot) {
        return new ItemAttributeModifiers.Entry(attribute, new AttributeModifier(Identifier.fromNamespaceAndPath("minecraft", id),
                amount, AttributeModifier.Operation.ADD_VALUE), slot);
    }
}
