// Stand-in for Minecraft's Item: default components plus plain use, eat and mining-speed behaviour.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Item {
    final Map<DataComponentType<?>, Object> components;
    private final TagKey<Block> mineable;
    private final float toolSpeed;
    private final int toolTier;
    String id = "minecraft:unregistered";

    public Item(Properties p) {
        components = new LinkedHashMap<>(p.components);
        mineable = p.mineable;
        toolSpeed = p.toolSpeed;
        toolTier = p.toolTier;
    }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Starts eating even at full hunger, while Minecraft refuses unless the food can always be
        // eaten.
        if (!held(player, hand).has(DataComponents.FOOD)) return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return stack;
        // Restores hunger only and applies no effects from the food.
        if (entity instanceof Player p) p.getFoodData().eat(food);
        if (!creative(entity)) stack.shrink(1);
        return stack;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return stack.has(DataComponents.FOOD) ? 32 : 0; }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return mineable != null && state.is(mineable) ? toolSpeed : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return mineable != null && state.is(mineable) && toolTier >= state.getBlock().requiredToolTier();
    }

    String name() { return id.substring(id.indexOf(':') + 1); }

    @Override public String toString() { return id; }

    static ItemStack held(Player player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedItem() : player.getInventory().getItem(40);
    }

    static boolean creative(LivingEntity entity) { return entity instanceof Player p && p.getAbilities().instabuild; }

    /** Wears the stack by amount; it breaks (count 0) once the damage reaches its maximum. */
    static void hurt(ItemStack stack, int amount, LivingEntity user) {
        // Unbreaking is ignored here, unlike Minecraft, where it can cancel wear.
        if (amount <= 0 || !stack.isDamageableItem() || creative(user)) return;
        int damage = stack.getDamageValue() + amount;
        if (damage >= stack.getMaxDamage()) stack.shrink(1);
        else stack.setDamageValue(damage);
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        TagKey<Block> mineable;
        float toolSpeed = 1.0F;
        int toolTier;

        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, 64); }

        public Properties stacksTo(int n) { components.put(DataComponents.MAX_STACK_SIZE, n); return this; }

        public Properties durability(int max) {
            components.put(DataComponents.MAX_STACK_SIZE, 1);
            components.put(DataComponents.MAX_DAMAGE, max);
            components.put(DataComponents.DAMAGE, 0);
            return this;
        }

        public Properties food(FoodProperties food) { components.put(DataComponents.FOOD, food); return this; }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
            return this;
        }

        /** Mines blocks of the tag at the given speed; tier 1 stone, 2 iron, 3 diamond, 4 netherite. */
        public Properties tool(TagKey<Block> blocks, float speed, int tier) {
            mineable = blocks;
            toolSpeed = speed;
            toolTier = tier;
            return this;
        }
    }
}
