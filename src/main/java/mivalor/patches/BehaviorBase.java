/*
 * Shared base for fake-player behaviours: each subclass implements tick and can use inventory
 * helpers that swap stacks between slots. Slot 0 is treated as the held tool, slots 0–35 are
 * searched as the main inventory, 36–39 are armor and 40 is the offhand. Every helper moves items
 * by swapping, so stacks change place but are not removed.
 */
package mivalor.patches;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

public abstract class BehaviorBase {

    protected final FakePlayerEntity fake;

    protected BehaviorBase(FakePlayerEntity fake) {
        this.fake = fake;
    }

    public abstract void tick();

    /**
     * Keeps the main hand unless it is empty or one use from breaking (for example damage 249 of
     * max 250). It then takes the first candidate with at least two durability points left. If a
     * worn tool is held, the candidate must share its sword, axe, pickaxe or shovel tag or be the
     * same item. An empty hand accepts any such damageable item.
     */
    protected void refillTool() {
        Inventory inv = fake.getInventory();
        ItemStack mainHand = inv.getItem(0);
        if (!mainHand.isEmpty() && mainHand.getDamageValue() < mainHand.getMaxDamage() - 1) return;

        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !stack.isDamageableItem()) continue;
            if (stack.getDamageValue() >= stack.getMaxDamage() - 1) continue;

            // Replace a worn-out tool only with one of the same kind
            if (!mainHand.isEmpty()) {
                Item item = mainHand.getItem();
                if (!(stack.is(ItemTags.SWORDS) && item.getDefaultInstance().is(ItemTags.SWORDS))
                    && !(stack.is(ItemTags.AXES) && item.getDefaultInstance().is(ItemTags.AXES))
                    && !(stack.is(ItemTags.PICKAXES) && item.getDefaultInstance().is(ItemTags.PICKAXES))
                    && !(stack.is(ItemTags.SHOVELS) && item.getDefaultInstance().is(ItemTags.SHOVELS))
                    && !(stack.is(item))) {
                    continue;
                }
            }

            inv.setItem(0, stack);
            inv.setItem(i, mainHand);
            break;
        }
    }

    /**
     * The baseline is the destroy progress of whatever is held now, and the comparison is strict,
     * so a candidate must mine faster to replace it. On a tie the current item stays.
     */
    protected void equipBestToolForBlock(BlockState state, BlockPos pos) {
        Inventory inv = fake.getInventory();
        ItemStack current = inv.getItem(0);
        double bestScore = state.getDestroyProgress(fake, fake.level(), pos);
        int bestSlot = -1;

        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !stack.isDamageableItem()) continue;
            if (stack.isDamaged() && stack.getDamageValue() >= stack.getMaxDamage() - 1) continue;

            // Temporarily hold the candidate to measure its mining speed, then swap back
            inv.setItem(0, stack);
            inv.setItem(i, current);
            double score = state.getDestroyProgress(fake, fake.level(), pos);
            inv.setItem(i, inv.getItem(0));
            inv.setItem(0, current);

            if (score > bestScore) {
                bestScore = score;
                bestSlot = i;
            }
        }

        if (bestSlot >= 0) {
            inv.setItem(0, inv.getItem(bestSlot));
            inv.setItem(bestSlot, current);
        }
    }

    /**
     * Casts a ray between the two eye positions against block collision shapes, ignoring fluids. A
     * MISS result means no block is in the way.
     */
    protected boolean hasLineOfSight(LivingEntity target) {
        return fake.level().clip(new ClipContext(
            fake.getEyePosition(),
            target.getEyePosition(),
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            fake
        )).getType() == HitResult.Type.MISS;
    }

    protected void equipBestArmor() {
        Inventory inv = fake.getInventory();
        // Each index of armorSlots pairs with the same index in groups: 39 head, 38 chest, 37
        // legs, 36 feet.
        int[] armorSlots = {39, 38, 37, 36};
        EquipmentSlotGroup[] groups = {
            EquipmentSlotGroup.HEAD, EquipmentSlotGroup.CHEST,
            EquipmentSlotGroup.LEGS, EquipmentSlotGroup.FEET
        };

        for (int ai = 0; ai < 4; ai++) {
            ItemStack current = inv.getItem(armorSlots[ai]);
            // Starting from the worn piece's value means only strictly better armor is swapped in.
            // An empty slot or a piece with no armor modifier scores -1, so any real armor beats
            // it.
            double bestVal = getArmorValue(current, groups[ai]);
            int bestSlot = -1;

            for (int i = 0; i < 36; i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.isEmpty()) continue;
                double val = getArmorValue(stack, groups[ai]);
                if (val > bestVal) {
                    bestVal = val;
                    bestSlot = i;
                }
            }

            if (bestSlot >= 0) {
                ItemStack best = inv.getItem(bestSlot);
                inv.setItem(armorSlots[ai], best);
                inv.setItem(bestSlot, current);
            }
        }
    }

    /**
     * Returns -1 both when the stack has no modifier component and when no ARMOR modifier matches
     * the exact slot group.
     */
    private static double getArmorValue(ItemStack stack, EquipmentSlotGroup slot) {
        ItemAttributeModifiers component = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (component == null) return -1;

        double armor = -1;
        double toughness = 0;
        for (ItemAttributeModifiers.Entry entry : component.modifiers()) {
            if (entry.slot() != slot) continue;
            if (entry.attribute() == Attributes.ARMOR) {
                armor = entry.modifier().amount();
            } else if (entry.attribute() == Attributes.ARMOR_TOUGHNESS) {
                toughness = entry.modifier().amount();
            }
        }
        if (armor < 0) return -1;

        // Small bonuses break ties in favour of enchanted and tougher pieces
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        if (ench != null && !ench.isEmpty()) {
            armor += 0.01;
        }

        // For example, armor 8 with toughness 2 and enchantments scores 8 + 0.01 + 0.002 = 8.012.
        // The enchantment bonus outweighs toughness unless toughness reaches 10.
        return armor + toughness * 0.001;
    }
}
