// Stand-in for Minecraft's ItemTags: the item tags the project reads, as plain sets.
package net.minecraft.tags;

import static net.minecraft.world.item.Items.*;

import java.util.Set;

import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * Only these few items; Minecraft loads tags from data packs, where swords also include the
     * wooden and golden ones.
     */
    public static final TagKey<Item> SWORDS = tag("swords", STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD);
    public static final TagKey<Item> AXES = tag("axes", STONE_AXE, IRON_AXE, DIAMOND_AXE, NETHERITE_AXE);
    public static final TagKey<Item> PICKAXES = tag("pickaxes", STONE_PICKAXE, IRON_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE);
    public static final TagKey<Item> SHOVELS = tag("shovels", STONE_SHOVEL, IRON_SHOVEL, DIAMOND_SHOVEL, NETHERITE_SHOVEL);
    public static final TagKey<Item> HOES = tag("hoes", STONE_HOE, IRON_HOE, DIAMOND_HOE, NETHERITE_HOE);
    public static final TagKey<Item> HEAD_ARMOR = tag("head_armor", IRON_HELMET, DIAMOND_HELMET, NETHERITE_HELMET);
    public static final TagKey<Item> CHEST_ARMOR = tag("chest_armor", IRON_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE);
    public static final TagKey<Item> LEG_ARMOR = tag("leg_armor", IRON_LEGGINGS, DIAMOND_LEGGINGS, NETHERITE_LEGGINGS);
    public static final TagKey<Item> FOOT_ARMOR = tag("foot_armor", IRON_BOOTS, DIAMOND_BOOTS, NETHERITE_BOOTS);

    private ItemTags() {}

    private static TagKey<Item> tag(String name, Item... items) {
        return new TagKey<>("minecraft:" + name, Set.of(items));
    }
}
