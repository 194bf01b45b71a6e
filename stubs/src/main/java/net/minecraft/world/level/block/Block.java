// Stand-in for Minecraft's Block: hardness, solidity, its item, and canonical block states.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final Properties props;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;
    private Item item;
    String id = "minecraft:unregistered";

    public Block(Properties props) { this(props, new Property<?>[0]); }

    protected Block(Properties props, Property<?>... properties) {
        this.props = props;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        // Each property starts at its first possible value; the game's blocks set their own
        // defaults.
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        defaultState = stateOf(values);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    /** The canonical state with these property values. */
    public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
        // Any map, even one missing or adding properties, makes a new state here, whereas the
        // game's states are a fixed, precomputed set.
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, new LinkedHashMap<>(values)));
    }

    public Item asItem() {
        Item air = Items.AIR; // loads the items, which bind each block to its block item
        return item != null ? item : air;
    }

    public static Block byItem(Item item) { return item instanceof BlockItem bi ? bi.getBlock() : Blocks.AIR; }

    /** Host-internal: set by the BlockItem made for this block. */
    public void setItem(BlockItem blockItem) { item = blockItem; }

    public float hardness() { return props.hardness; }
    public int requiredToolTier() { return props.toolTier; }
    public boolean isAir() { return props.air; }
    public boolean isLiquid() { return props.liquid; }
    public boolean isReplaceable() { return props.replaceable; }
    public boolean isSolid(BlockState state) { return props.solid; }

    public void attack(BlockState state, Level level, BlockPos pos, Player player) {}

    /**
     * Gives the bare id, unlike the game's Block{id} form.
     */
    @Override public String toString() { return id; }

    public static class Properties {
        float hardness;
        int toolTier = -1;
        boolean solid = true, air, liquid, replaceable;

        public static Properties of() { return new Properties(); }

        /** Hardness; below 0 means unbreakable. */
        public Properties strength(float h) { hardness = h; return this; }
        /** Mined at normal speed only with a fitting tool of at least this tier (0 any, 1 stone, 3 diamond). */
        public Properties requiresTool(int tier) { toolTier = tier; return this; }
        public Properties noCollision() { solid = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties liquid() { liquid = true; solid = false; replaceable = true; return this; }
        public Properties air() { air = true; solid = false; replaceable = true; return this; }
    }
}
