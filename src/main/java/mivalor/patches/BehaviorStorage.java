/*
 * Drives a fake player that, while storage mode is on, picks a random chest or shulker box within
 * 16 blocks horizontally and 4 vertically. In active mode it walks there unless following, and
 * once within 3 blocks it rebalances its inventory against that container. tick() is a small state
 * machine over targetChestPos, waitTimer, closeDelay and scanCooldown: scan every 20 ticks,
 * approach, then one visit that runs six ordered passes and arms the timers. The passes call
 * getRules(), which rebuilds the whitelist from the fake's current inventory and trade mode each
 * time, so a bow swapped in by one pass changes the arrow limit the next pass sees. Adjacent
 * chests are merged through CombinedChestContainer so the passes see one slot range.
 */
package mivalor.patches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

public class BehaviorStorage extends BehaviorBase{
    /**
     * Cast to 16 in findRandomChestPos, giving a 33 by 33 block horizontal square, 9 layers tall.
     */
    private static final double SCAN_RANGE = 16.0;
    /**
     * Compared squared against distSqr of block positions, so the limit is 9: an offset of (3,0,0)
     * qualifies, while (2,2,2) at 12 does not.
     */
    private static final double INTERACT_DIST = 3.0;

    /**
     * Null means no chest is chosen and tick() scans. Cleared after each visit, during combat,
     * when the block is no longer a chest or shulker box, or when storage mode turns off.
     */
    private BlockPos targetChestPos;
    /**
     * Ticks tick() idles after a visit; it only counts down once waitTimer is zero, so the pause
     * after a visit is at least 60 plus 40 ticks.
     */
    private int closeDelay;
    /**
     * Set to 100 when a scan finds nothing; while above zero no scan runs, and it counts down on
     * each tick that gets past the combat check.
     */
    private int scanCooldown;
    /**
     * Checked first in tick(); while above zero nothing else in tick() runs.
     */
    private int waitTimer;

    // --- Whitelist configuration ---
    public record WhitelistRule(Predicate<ItemStack> matcher, int maxCount, Predicate<ItemStack> minQuality, int maxTypes) {}

    /**
     * The three overloads fill in the unused fields: maxTypes Integer.MAX_VALUE means no limit on
     * distinct item types, and a null minQuality means countInInventory counts every matching
     * stack.
     */
    static WhitelistRule wlr(Predicate<ItemStack> matcher, int maxCount, Predicate<ItemStack> minQuality) {
        return new WhitelistRule(matcher, maxCount, minQuality, Integer.MAX_VALUE);
    }
    static WhitelistRule wlr(Predicate<ItemStack> matcher, int maxCount) {
        return new WhitelistRule(matcher, maxCount, null, Integer.MAX_VALUE);
    }
    static WhitelistRule wlr(Predicate<ItemStack> matcher, int maxCount, int maxTypes) {
        return new WhitelistRule(matcher, maxCount, null, maxTypes);
    }

    static WhitelistRule[] getRules(FakePlayerEntity fake) {
        ArrayList<WhitelistRule> list = new ArrayList<>();
        // Read when a matcher runs, not when the list is built, so the emerald rule follows later
        // changes of trade mode.
        BooleanSupplier tradeOn = () -> fake.isTradeMode();

        // Armor
        list.add(wlr(s -> s.is(ItemTags.HEAD_ARMOR), 1, null));
        list.add(wlr(s -> s.is(ItemTags.CHEST_ARMOR), 1, null));
        list.add(wlr(s -> s.is(ItemTags.LEG_ARMOR), 1, null));
        list.add(wlr(s -> s.is(ItemTags.FOOT_ARMOR), 1, null));

        // Tools & Weapons
        list.add(wlr(s -> s.is(ItemTags.SWORDS), 1, null));
        list.add(wlr(s -> s.is(ItemTags.AXES), 1, null));
        list.add(wlr(s -> s.is(ItemTags.PICKAXES), 1, null));
        list.add(wlr(s -> s.is(ItemTags.SHOVELS), 1, null));
        list.add(wlr(s -> s.is(ItemTags.HOES), 1, null));

        // Emerald (only in trade mode)
        list.add(wlr(s -> s.is(Items.EMERALD) && tradeOn.getAsBoolean(), 64));

        // Ranged
        list.add(wlr(s -> s.is(Items.BOW), 1, null));
        list.add(wlr(s -> s.is(Items.FISHING_ROD), 1, null));

        // Totems
        list.add(wlr(s -> s.is(Items.TOTEM_OF_UNDYING), 9, null));

        // Cobblestone
        list.add(wlr(s -> s.is(Items.COBBLESTONE), 256));

        // Arrows: keep 1 with an Infinity bow, otherwise up to 256
        boolean hasInfinityBow = false;
        // Scans all 41 inventory slots, armor and offhand included, stopping at the first bow
        // carrying Infinity.
        Inventory inv = fake.getInventory();
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.getItem() instanceof BowItem) {
                ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
                if (ench != null) {
                    for (var entry : ench.entrySet()) {
                        if (entry.getKey().is(Enchantments.INFINITY)) {
                            hasInfinityBow = true;
                            break;
                        }
                    }
                }
                if (hasInfinityBow) break;
            }
        }
        // Example: an Infinity bow anywhere in the inventory caps arrows at 1 item of one type;
        // without one, 256 arrows of one type are kept.
        int arrowMax = hasInfinityBow ? 1 : 256;
        list.add(wlr(s -> s.getItem() instanceof ArrowItem, arrowMax, 1));

        // Food
        list.add(wlr(s -> BehaviorAutoEat.isSpecialFood(s), 64, 1));
        // Both food rules allow 64 items of a single type; steps 4 and 6 of tick() enforce the
        // type limit.
        list.add(wlr(s -> BehaviorAutoEat.isNormalFood(s), 64, 1));

        // Trade items whitelist (trade mode only)
        if (tradeOn.getAsBoolean()) {
            // Each trade item raises the first rule with maxCount of at least 64 whose matcher
            // accepts a one-item stack of it by 64, or else gets its own rule of 64. Example:
            // emerald takes the emerald rule from 64 to 128 and cobblestone goes from 256 to 320;
            // an arrow item raises the arrow rule to 320 only without an Infinity bow, because
            // arrowMax 1 is below the threshold and a separate rule of 64 is added instead.
            Set<Item> tradeItems = TradeCheckRegistry.getWhitelistItems();
            if (!tradeItems.isEmpty()) {
                for (Item item : tradeItems) {
                    boolean found = false;
                    for (int i = 0; i < list.size(); i++) {
                        WhitelistRule rule = list.get(i);
                        if (rule.maxCount() >= 64 && rule.matcher().test(new ItemStack(item))) {
                            // The replacement is built by the two-argument wlr, so it carries no
                            // minQuality and no type limit; for example, a food trade item turns
                            // its food rule into 128 items of any number of types.
                            list.set(i, wlr(rule.matcher(), rule.maxCount() + 64));
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        list.add(wlr(s -> s.is(item), 64));
                    }
                }
            }
        }

        return list.toArray(new WhitelistRule[0]);
    }

    public BehaviorStorage(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        // Turning storage mode off drops the target and both visit timers but keeps scanCooldown,
        // and does not call stopOpen on any chest.
        if (!fake.isStorageMode()) {
            targetChestPos = null;
            closeDelay = 0;
            waitTimer = 0;
            return;
        }

        // Wait timer after closing chest
        if (waitTimer > 0) {
            waitTimer--;
            return;
        }

        // In trade mode, only run during the first half of every 200-tick cycle
        if (fake.isTradeMode() && (fake.tickCount % 200) >= 100) {
            // Example: tickCount 250 gives 50 and proceeds, while tickCount 350 gives 150 and
            // returns, so in trade mode the behavior runs 100 ticks out of each 200.
            return;
        }

        if (fake.isBackpackViewed()) return;

        // Skip if busy with combat
        if ((fake.isMeleeMode() && fake.behaviorMelee.hasTarget()) ||
            (fake.isRangedMode() && fake.behaviorRanged != null && fake.behaviorRanged.hasTarget())) {
            // A chosen target is abandoned during combat only when no close delay is pending;
            // neither scanCooldown nor closeDelay counts down while fighting.
            if (targetChestPos != null && closeDelay <= 0) {
                targetChestPos = null;
            }
            return;
        }

        // Scan cooldown
        if (scanCooldown > 0) scanCooldown--;

        // Close delay
        if (closeDelay > 0) {
            // The chest is closed here only if a target is still set when the delay ends; the
            // normal visit path clears the target right after its own stopOpen.
            closeDelay--;
            if (closeDelay == 0 && targetChestPos != null) {
                BlockEntity be = fake.level().getBlockEntity(targetChestPos);
                if (be instanceof ChestBlockEntity cbe) {
                    getChestContainer(cbe).stopOpen(fake);
                } else if (be instanceof ShulkerBoxBlockEntity sbe) {
                    sbe.stopOpen(fake);
                }
                targetChestPos = null;
            }
            return;
        }

        // State: no target chest
        if (targetChestPos == null) {
            // Scans run at most once per 20 ticks, and never before the cooldown from an empty
            // scan has elapsed.
            if (scanCooldown > 0) return;
            if (fake.tickCount % 20 != 0) return;

            BlockPos chest = findRandomChestPos();
            if (chest == null) { scanCooldown = 100; return; }

            // Outside active mode, only take chests that are already within reach
            if (!fake.isActive() && fake.blockPosition().distSqr(chest) > INTERACT_DIST * INTERACT_DIST) {
                // The chest is not stored, so the next scan 20 ticks later draws a new random
                // chest.
                return;
            }
            targetChestPos = chest;

            // Pathing starts only in active mode outside follow mode; in follow mode the target
            // stays set until movement brings the fake within reach.
            if (fake.isActive() && !fake.isFollowMode()) fake.navigation.moveTo(chest);
            return;
        }

        // State: has target chest
        double dist = fake.blockPosition().distSqr(targetChestPos);
        // Out of reach, the path is retried only once the previous navigation has finished, so a
        // running path is not restarted every tick.
        if (dist > INTERACT_DIST * INTERACT_DIST) {
            // Only (re-)navigate when in active mode and navigation is idle
            if (fake.isActive() && !fake.isFollowMode() && fake.navigation.isDone())
                fake.navigation.moveTo(targetChestPos);
            return;
        }

        // At chest: interact
        BlockEntity be = fake.level().getBlockEntity(targetChestPos);
        Container chestContainer;

        // A chest is wrapped together with its same-type horizontal neighbors, and a shulker box
        // is used alone; any other block entity, or none, drops the target.
        if (be instanceof ChestBlockEntity chestBe) {
            chestContainer = getChestContainer(chestBe);
        } else if (be instanceof ShulkerBoxBlockEntity shulkerBe) {
            chestContainer = shulkerBe;
        } else {
            targetChestPos = null;
            return;
        }

        // The whole visit happens within this one tick, between this startOpen and the stopOpen at
        // its end.
        chestContainer.startOpen(fake);
        fake.swing(InteractionHand.MAIN_HAND);

        Inventory inv = fake.getInventory();

        // --- Step 1: Enforce each rule's maxCount (excess goes to the chest) ---
        for (WhitelistRule rule : getRules(fake)) {
            // Step 1 counts across all 41 slots, worn armor and offhand included, but only takes
            // from the first 36. Example: a worn helmet plus a spare helmet in the backpack counts
            // 2 against maxCount 1, so the spare goes to the chest.
            int count = 0;
            for (int i = 0; i < 41; i++) {
                ItemStack s = inv.getItem(i);
                if (!s.isEmpty() && rule.matcher().test(s)) count += s.getCount();
            }
            int excess = count - rule.maxCount();
            if (excess > 0) {
                // Example: 300 cobblestone against 256 gives an excess of 44, split off the first
                // cobblestone stack found in slot order.
                for (int i = 0; i < 36 && excess > 0; i++) {
                    ItemStack s = inv.getItem(i);
                    if (!s.isEmpty() && rule.matcher().test(s)) {
                        int move = Math.min(s.getCount(), excess);
                        // split shrinks s in place, so the inventory stack loses these items
                        // before the transfer.
                        ItemStack toMove = s.split(move);
                        if (!toMove.isEmpty()) {
                            transferStackToChestSlot(chestContainer, toMove);
                            excess -= move;
                            // What reaches no chest slot goes back to the fake.
                            s.grow(toMove.getCount());
                            if (s.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
                        }
                    }
                }
            }
        }

        // --- Step 2: Only keep items matching at least one whitelist rule ---
        for (int i = 0; i < 36; i++) {
            // Step 2 tests only main slots 0 to 35, so armor and offhand items stay even when no
            // rule matches them.
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            boolean matched = false;
            for (WhitelistRule rule : getRules(fake)) {
                if (rule.matcher().test(stack)) { matched = true; break; }
            }
            if (!matched) {
                // transferToChest fills at most one chest slot, and what does not fit stays in
                // this inventory slot.
                transferToChest(chestContainer, inv, i, stack);
            }
        }

        // --- Step 3: Per-category best-item selection ---
        // Swap an item for a better one of the same category from the chest
        for (int i = 0; i < 41; i++) {
            // Step 3 covers all 41 slots, so worn armor and the offhand item can also be swapped
            // for better ones.
            ItemStack invStack = inv.getItem(i);
            if (invStack.isEmpty()) continue;
            int invScore = getItemTier(invStack);
            // A tier of 0 means no durability and no enchantments, as with cobblestone, so such
            // items are never upgraded.
            if (invScore <= 0) continue;
            // Check if chest has a same-category better item
            for (int c = 0; c < chestContainer.getContainerSize(); c++) {
                ItemStack chestStack = chestContainer.getItem(c);
                if (!chestStack.isEmpty() && isSameCategory(invStack, chestStack)) {
                    // The first better match in chest slot order is taken, which is not
                    // necessarily the best one in the chest.
                    if (getItemTier(chestStack) > invScore) {
                        // Pull the better item from chest; the old one takes the slot it leaves
                        inv.setItem(i, chestStack.split(chestStack.getCount()));
                        // invStack is still the stack this slot held, so the chest receives it in
                        // place of the chest stack that was emptied by split.
                        chestContainer.setItem(c, invStack);
                        break;
                    }
                }
            }
        }

        // --- Step 4: Limit number of different item types per rule (e.g. minecraft:arrow) ---
        for (WhitelistRule rule : getRules(fake)) {
            int maxTypes = rule.maxTypes();
            // Rules built without a type limit carry Integer.MAX_VALUE and are skipped; only the
            // arrow and food rules have a limit, unless a trade merge replaced them.
            if (maxTypes >= Integer.MAX_VALUE) continue;
            // Count items per type in inventory that match this rule
            Map<Item, Integer> typeCounts = new HashMap<>();
            for (int i = 0; i < 41; i++) {
                ItemStack s = inv.getItem(i);
                if (!s.isEmpty() && rule.matcher().test(s)) {
                    typeCounts.merge(s.getItem(), s.getCount(), Integer::sum);
                }
            }
            if (typeCounts.size() > maxTypes) {
                // Sort types by arrow priority: arrow(3) > spectral_arrow(2) > tipped_arrow(1)
                // Keep the highest priority ones, remove lowest
                List<Map.Entry<Item, Integer>> sorted = new ArrayList<>(typeCounts.entrySet());
                // For arrows, use priority-based sorting; for other items, sort by count
                boolean isArrow = sorted.stream().anyMatch(e -> e.getKey() instanceof ArrowItem);
                // Sorting is ascending, so the lowest priority comes first and is removed, or for
                // other items the smallest total count. Example: 20 arrows and 5 spectral arrows
                // with maxTypes 1 sort spectral (2) before arrow (3), so the spectral arrows go to
                // the chest.
                if (isArrow) {
                    sorted.sort((a, b) -> {
                        int pa = getArrowPriority(a.getKey());
                        int pb = getArrowPriority(b.getKey());
                        return Integer.compare(pa, pb);
                    });
                } else {
                    // Example: with types A of 10 items and B of 3 under a one-type rule, B is
                    // removed.
                    sorted.sort(Map.Entry.comparingByValue());
                }
                // Remove excess types (lowest priority first)
                int toRemove = sorted.size() - maxTypes;
                for (int r = 0; r < toRemove; r++) {
                    Item typeToRemove = sorted.get(r).getKey();
                    for (int i = 0; i < 41; i++) {
                        ItemStack s = inv.getItem(i);
                        if (!s.isEmpty() && s.getItem() == typeToRemove) {
                            // Removal here scans all 41 slots, so a matching offhand item can also
                            // be stored.
                            transferToChest(chestContainer, inv, i, s);
                        }
                    }
                }
            }
        }

        // --- Step 5: Consolidate identical items in backpack ---
        consolidateInventory(inv);

        // --- Step 6: Pull missing whitelisted items from chest ---
        for (WhitelistRule rule : getRules(fake)) {
            // Step 6 counts through countInInventory, which skips stacks failing minQuality; every
            // rule built in getRules has a null minQuality, so all matches count.
            int current = countInInventory(inv, rule);
            int needed = rule.maxCount() - current;
            if (needed > 0) {
                // Collect all matching items from chest
                List<ItemStack> candidates = new ArrayList<>();
                for (int c = 0; c < chestContainer.getContainerSize(); c++) {
                    ItemStack cs = chestContainer.getItem(c);
                    if (!cs.isEmpty() && rule.matcher().test(cs)) {
                        candidates.add(cs);
                    }
                }
                // For default/armor rules (no maxTypes), prefer higher tier items
                // For food/ammo rules (maxTypes < MAX), prefer types already in inventory
                boolean isFoodOrAmmo = rule.maxTypes() < Integer.MAX_VALUE;
                // This branch covers the armor, tool, bow, fishing rod and totem rules; emerald,
                // cobblestone and added trade rules keep chest slot order.
                if (!isFoodOrAmmo && rule.maxCount() <= 9) { // armor-like: larger tier first
                    candidates.sort((a, b) -> Integer.compare(getItemTier(b), getItemTier(a)));
                }
                // For food/ammo: deduplicate types — prefer types already in backpack
                if (isFoodOrAmmo) {
                    // List.sort is stable, so ties keep chest slot order; getFoodScore is also
                    // applied to arrow candidates.
                    candidates.sort((a, b) -> {
                        boolean aInInv = hasItemTypeInInventory(inv, a);
                        boolean bInInv = hasItemTypeInInventory(inv, b);
                        if (aInInv != bInInv) return aInInv ? -1 : 1;
                        // Then prefer higher food score
                        int sa = BehaviorAutoEat.getFoodScore(a);
                        int sb = BehaviorAutoEat.getFoodScore(b);
                        if (sa != sb) return Integer.compare(sb, sa);
                        return 0;
                    });
                }
                // Count how many distinct types are already in inventory
                Set<Item> invTypes = new HashSet<>();
                // invTypes starts with the matching types present in any of the 41 slots and gains
                // each candidate's type once it is handled, so the type limit also counts types
                // pulled in this pass.
                for (int i = 0; i < 41; i++) {
                    ItemStack s = inv.getItem(i);
                    if (!s.isEmpty() && rule.matcher().test(s)) {
                        invTypes.add(s.getItem());
                    }
                }
                // Pull from sorted candidates, skipping types exceeding maxTypes
                for (ItemStack chestStack : candidates) {
                    if (needed <= 0) break;
                    if (isFoodOrAmmo) {
                        boolean inInv = invTypes.contains(chestStack.getItem());
                        // Example: with type A carried under a one-type rule, chest stacks of type
                        // B are skipped and those of type A are pulled.
                        if (!inInv && invTypes.size() >= rule.maxTypes()) continue;
                    }
                    while (needed > 0 && chestStack.getCount() > 0) {
                        int take = Math.min(chestStack.getCount(), needed);
                        // candidates holds the chest's own stacks, so this split is what removes
                        // the items from the chest; no setItem on the chest follows.
                        ItemStack taken = chestStack.split(take);
                        int remaining = take;
                        for (int i = 0; i < 36 && remaining > 0; i++) {
                            ItemStack s = inv.getItem(i);
                            if (s.isEmpty()) {
                                // The first empty slot takes all that remains, which fits because
                                // take never exceeds the count of one chest stack.
                                inv.setItem(i, taken.split(remaining));
                                remaining = 0;
                            } else if (ItemStack.isSameItemSameComponents(s, taken) && s.getCount() < s.getMaxStackSize()) {
                                int space = s.getMaxStackSize() - s.getCount();
                                int fill = Math.min(remaining, space);
                                s.grow(fill);
                                remaining -= fill;
                            }
                        }
                        // Make room: evict non-whitelist items if still can't place
                        if (remaining > 0) {
                            // A slot holding a non-whitelisted item is emptied to the chest and
                            // given the pulled items, if the chest had room for it.
                            for (int i = 0; i < 36 && remaining > 0; i++) {
                                ItemStack s = inv.getItem(i);
                                // Only main slots holding items that match no rule are evicted; a
                                // slot stays occupied when the chest cannot take its whole stack,
                                // and the search moves on.
                                if (!s.isEmpty() && !isAnyWhitelistMatch(s)) {
                                    transferToChest(chestContainer, inv, i, s);
                                    if (!inv.getItem(i).isEmpty()) continue;
                                    inv.setItem(i, taken.split(remaining));
                                    remaining = 0;
                                }
                            }
                        }
                        // Items still not placed stay in the chest; needed counts only what was
                        // placed.
                        needed -= (take - remaining);
                        // Example: take 10 with 4 placed lowers needed by 4, the 6 go back onto
                        // the chest stack, and the candidate is dropped.
                        if (remaining > 0) { chestStack.grow(remaining); break; }
                    }
                    invTypes.add(chestStack.getItem());
                }
            }
        }

        // Equip best armor
        equipBestArmor();

        // Mark changed and close
        chestContainer.setChanged();
        // The chest is closed in the same tick it was opened; the timers set next pause tick()
        // before any further scan.
        chestContainer.stopOpen(fake);
        targetChestPos = null;
        closeDelay = 40;
        waitTimer = 60; // wait 3 seconds before next chest
    }

    /**
     * Counts matching items in all 41 slots, leaving out stacks that fail a non-null minQuality;
     * step 6 uses it to decide how many items to pull.
     */
    private int countInInventory(Container inv, WhitelistRule rule) {
        int count = 0;
        for (int i = 0; i < 41; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && rule.matcher().test(stack)) {
                if (rule.minQuality() == null || rule.minQuality().test(stack)) {
                    count += stack.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Puts the stack into the first chest slot that is empty or holds a not-full identical stack,
     * whichever comes first, and returns after that one slot. Example: 40 items whose first match
     * in the chest holds 50 of 64 move 14, leaving 26 in the inventory slot. With no such slot
     * nothing moves.
     */
    private void transferToChest(Container chest, Container inv, int slot, ItemStack stack) {
        for (int c = 0; c < chest.getContainerSize(); c++) {
            ItemStack chestStack = chest.getItem(c);
            if (chestStack.isEmpty()) {
                // The chest gets a copy and the inventory slot is cleared, so the two never share
                // one stack object.
                chest.setItem(c, stack.copy());
                inv.setItem(slot, ItemStack.EMPTY);
                return;
            }
            if (ItemStack.isSameItemSameComponents(stack, chestStack) && chestStack.getCount() < chestStack.getMaxStackSize()) {
                int space = chestStack.getMaxStackSize() - chestStack.getCount();
                int move = Math.min(stack.getCount(), space);
                chestStack.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) {
                    inv.setItem(slot, ItemStack.EMPTY);
                }
                return;
            }
        }
    }

    /**
     * Tops up partly filled matching stacks until the whole stack fits, or puts the rest into the
     * first empty slot; the caller has already taken the items out and gets back what is left.
     */
    private void transferStackToChestSlot(Container chest, ItemStack stack) {
        for (int c = 0; c < chest.getContainerSize(); c++) {
            ItemStack chestStack = chest.getItem(c);
            // Slots are visited in order, so an empty slot before any partly filled match takes
            // the whole remainder.
            if (chestStack.isEmpty()) {
                chest.setItem(c, stack.split(stack.getCount()));
                return;
            }
            if (ItemStack.isSameItemSameComponents(stack, chestStack) && chestStack.getCount() < chestStack.getMaxStackSize()) {
                int space = chestStack.getMaxStackSize() - chestStack.getCount();
                int move = Math.min(stack.getCount(), space);
                chestStack.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) return;
            }
        }
    }

    /**
     * Higher means kept longer in step 4; any other arrow item scores 0 and is removed first.
     */
    private static int getArrowPriority(Item item) {
        if (item == Items.ARROW) return 3;
        if (item == Items.SPECTRAL_ARROW) return 2;
        if (item == Items.TIPPED_ARROW) return 1;
        return 0;
    }

    /**
     * Durability dominates and enchantment levels break ties. Example: an undamaged iron sword
     * with max damage 250 scores 25000 and a diamond one with 1561 scores 156100; an enchanted bow
     * or fishing rod gains 100000 on top, so it outranks any unenchanted one of its kind.
     */
    private static int getItemTier(ItemStack stack) {
        int durability = stack.getOrDefault(DataComponents.MAX_DAMAGE, 0)
                - stack.getOrDefault(DataComponents.DAMAGE, 0);
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        int enchLevelSum = 0;
        if (ench != null) for (var h : ench.keySet()) enchLevelSum += ench.getLevel(h);
        int score = durability * 100 + enchLevelSum;
        if (enchLevelSum > 0) {
            Item item = stack.getItem();
            if (item == Items.BOW || item == Items.FISHING_ROD) {
                score += 100000;
            }
        }
        return score;
    }

    /**
     * Two stacks match when they are the same item or both appear in one of the lists below;
     * leather, golden and chainmail armor, wooden and golden tools, and hoes are in no list, so
     * they only match their own item.
     */
    private static boolean isSameCategory(ItemStack a, ItemStack b) {
        Item ia = a.getItem();
        Item ib = b.getItem();
        if (ia == ib) return true;
        // Same armor slot check
        // Same tool type check
        List<? extends Item>[] groups = new List[]{
            List.of(Items.IRON_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET),
            List.of(Items.IRON_CHESTPLATE, Items.DIAMOND_CHESTPLATE, Items.NETHERITE_CHESTPLATE),
            List.of(Items.IRON_LEGGINGS, Items.DIAMOND_LEGGINGS, Items.NETHERITE_LEGGINGS),
            List.of(Items.IRON_BOOTS, Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS),
            List.of(Items.STONE_SWORD, Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.NETHERITE_SWORD),
            List.of(Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE),
            List.of(Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE),
            List.of(Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL),
            List.of(Items.BOW),
        };
        for (List<?> group : groups) {
            if (group.contains(ia) && group.contains(ib)) return true;
        }
        return false;
    }

    /**
     * Compares by item only, ignoring components, across all 41 slots.
     */
    private static boolean hasItemTypeInInventory(Container inv, ItemStack stack) {
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.getItem() == stack.getItem()) return true;
        }
        return false;
    }

    /**
     * Presents several containers as one slot range in list order; reads, writes, open and close
     * are passed on to the owning part.
     */
    private static class CombinedChestContainer implements Container {
        private final List<Container> parts;
        /**
         * Fixed at construction from the parts' sizes at that moment.
         */
        private final int totalSize;
        CombinedChestContainer(List<Container> parts) {
            this.parts = parts;
            this.totalSize = parts.stream().mapToInt(Container::getContainerSize).sum();
        }
        @Override public int getContainerSize() { return totalSize; }
        @Override public boolean isEmpty() { for (Container p : parts) if (!p.isEmpty()) return false; return true; }
        /**
         * Maps a combined index to a part and its local index. Example: with two 27-slot chests,
         * slot 30 maps to part 1, index 3; an index past the end maps to part 0, slot 0.
         */
        private int[] mapSlot(int slot) {
            int acc = 0;
            for (int i = 0; i < parts.size(); i++) {
                int sz = parts.get(i).getContainerSize();
                if (slot < acc + sz) return new int[]{i, slot - acc};
                acc += sz;
            }
            return new int[]{0, 0};
        }
        @Override public ItemStack getItem(int slot) { int[] m = mapSlot(slot); return parts.get(m[0]).getItem(m[1]); }
        @Override public ItemStack removeItem(int slot, int amount) { int[] m = mapSlot(slot); return parts.get(m[0]).removeItem(m[1], amount); }
        @Override public ItemStack removeItemNoUpdate(int slot) { int[] m = mapSlot(slot); return parts.get(m[0]).removeItemNoUpdate(m[1]); }
        @Override public void setItem(int slot, ItemStack stack) { int[] m = mapSlot(slot); parts.get(m[0]).setItem(m[1], stack); }
        @Override public void setChanged() { for (Container p : parts) p.setChanged(); }
        /**
         * stillValid and canPlaceItem always answer true, without consulting each part's own
         * checks.
         */
        @Override public boolean stillValid(Player player) { return true; }
        @Override public void startOpen(ContainerUser user) { for (Container p : parts) p.startOpen(user); }
        @Override public void stopOpen(ContainerUser user) { for (Container p : parts) p.stopOpen(user); }
        @Override public boolean canPlaceItem(int slot, ItemStack stack) { return true; }
        @Override public void clearContent() { for (Container p : parts) p.clearContent(); }
    }

    /**
     * Returns the chest plus every horizontally adjacent chest block entity of the same type in
     * the same level; adjacency and type are the only tests. Example: a chest with matching chests
     * to the east and west yields three parts of 27, so 81 slots; with no level it stays alone.
     */
    private CombinedChestContainer getChestContainer(ChestBlockEntity cbe) {
        Level level = cbe.getLevel();
        List<Container> result = new ArrayList<>();
        result.add(cbe);
        if (level != null) {
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockEntity be = level.getBlockEntity(cbe.getBlockPos().relative(dir));
                if (be instanceof ChestBlockEntity other && other.getType() == cbe.getType()
                        && !result.contains(other) && other.hasLevel() && other.getLevel() == level) {
                    result.add(other);
                }
            }
        }
        return new CombinedChestContainer(result);
    }

    /**
     * Rebuilds the rules on every call, so each eviction check in step 6 rescans the inventory for
     * an Infinity bow.
     */
    private boolean isAnyWhitelistMatch(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (WhitelistRule rule : getRules(fake)) {
            if (rule.matcher().test(stack)) return true;
        }
        return false;
    }

    /**
     * Merges identical stacks in main slots toward the lower index. Example: 40 bread in slot 2
     * and 30 in slot 7 become 64 and 6.
     */
    private void consolidateInventory(Container inv) {
        for (int i = 0; i < 36; i++) {
            ItemStack si = inv.getItem(i);
            if (si.isEmpty() || si.getCount() >= si.getMaxStackSize()) continue;
            for (int j = i + 1; j < 36; j++) {
                ItemStack sj = inv.getItem(j);
                if (sj.isEmpty() || !ItemStack.isSameItemSameComponents(si, sj)) continue;
                int space = si.getMaxStackSize() - si.getCount();
                int move = Math.min(sj.getCount(), space);
                if (move <= 0) continue;
                si.grow(move);
                sj.shrink(move);
                if (sj.isEmpty()) inv.setItem(j, ItemStack.EMPTY);
                // Once slot i is full, the later slots are left for the next value of i.
                if (si.getCount() >= si.getMaxStackSize()) break;
            }
        }
    }

    /**
     * Visits 33 by 9 by 33, or 9801, positions around the fake and picks one chest or shulker box
     * uniformly at random, returning null when there is none.
     */
    private BlockPos findRandomChestPos() {
        BlockPos playerPos = fake.blockPosition();
        List<BlockPos> containers = new ArrayList<>();
        int range = (int) SCAN_RANGE;
        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos pos = playerPos.offset(dx, dy, dz);
                    BlockEntity be = fake.level().getBlockEntity(pos);
                    if (be instanceof ChestBlockEntity || be instanceof ShulkerBoxBlockEntity) {
                        containers.add(pos);
                    }
                }
            }
        }
        if (containers.isEmpty()) return null;
        Collections.shuffle(containers);
        return containers.get(0);
    }
}
