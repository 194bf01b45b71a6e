// Stand-in for Minecraft's BlockState: a block with its property values, plus mining progress.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Made by Block only; states with equal values are one shared instance. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
    public boolean isAir() { return block.isAir(); }
    public boolean isSolid() { return block.isSolid(this); }
    public boolean liquid() { return block.isLiquid(); }
    public boolean canBeReplaced() { return block.isReplaceable(); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) values.get(p);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException(value + " is not a value of " + p);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return block.stateOf(copy);
    }

    public float getDestroySpeed(Level level, BlockPos pos) { return block.hardness(); }

    /** Progress per tick: tool speed / hardness / 30 with a fitting tool (or none needed), / 100 otherwise. */
    public float getDestroyProgress(Player player, Level level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness < 0) return 0.0F;
        ItemStack tool = player.getInventory().getSelectedItem();
        // Minecraft takes this from the player's destroy speed, which also applies efficiency,
        // haste, mining fatigue, a water penalty and a fivefold off-ground slowdown; here only the
        // held item counts, and an empty hand gives 1.
        float speed = tool.isEmpty() ? 1.0F : tool.getItem().getDestroySpeed(tool, this);
        boolean fits = block.requiredToolTier() < 0 || (!tool.isEmpty() && tool.getItem().isCorrectToolForDrops(tool, this));
        return speed / hardness / (fits ? 30 : 100);
    }

    public void attack(Level level, BlockPos pos, Player player) { block.attack(this, level, pos, player); }

    @Override public String toString() { return "Block{" + block + "}" + (values.isEmpty() ? "" : values.toString()); }
}
