/*
 * Drives a fake through a trade cycle with nearby villagers while trade mode is on. tick is a
 * small state machine: it picks a random qualifying villager within 32 blocks and walks until
 * within 2.5 blocks. performTrades then repeats every in-stock offer whose key TradeCheckRegistry
 * reports as checked, paying from the fake's inventory and storing the results. After a visit the
 * fake pauses, forgets the villager and counts down before the next search. The timer fields and
 * the leaving flag order these phases, and the inventory helpers count, remove and insert items
 * for each trade.
 */
package mivalor.patches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.phys.AABB;

public class BehaviorTrade extends BehaviorBase {

    /**
     * The box is inflated on every side of the fake's position, so villagers are searched in a
     * 64-block cube.
     */
    private static final double SCAN_RANGE = 32.0;
    /**
     * Squared, so trading starts within 2.5 blocks.
     */
    private static final double INTERACT_DIST_SQ = 6.25;
    /**
     * Length of the tradeTimer countdown, applied both after a visit and after a search that found
     * no villager.
     */
    private static final int TRADE_INTERVAL = 100;
    /**
     * Caps how many times one offer is repeated in a single visit, on top of the offer's own
     * out-of-stock check.
     */
    private static final int MAX_TRADES_PER_OFFER = 12;

    private Villager targetVillager;
    private int tradeTimer;
    /// 交易后的短暂停顿计时。
    private int waitTimer;
    private boolean leaving;

    public BehaviorTrade(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isTradeMode()) {
            targetVillager = null;
            tradeTimer = 0;
            waitTimer = 0;
            return;
        }

        // 停顿中：本 tick 不做任何事
        if (waitTimer > 0) {
            waitTimer--;
            return;
        }

        // 收纳模式下，每 200 tick 的前 100 tick 让位给收纳
        if (fake.isStorageMode() && fake.tickCount % 200 < 100) {
            // waitTimer is decremented before this check but tradeTimer only after it. With
            // storage mode on, the pause still runs out, while the 100-tick countdown only
            // advances during the second half of each 200-tick window.
            return;
        }

        // 背包被查看时暂停
        if (fake.isBackpackViewed()) {
            return;
        }

        // 交易后停顿结束：放弃当前村民，重置交易间隔
        if (leaving) {
            // Reached once the 10-tick pause set after trading has elapsed. The 20-tick pause and
            // 100-tick countdown set here mean about 10+1+20+100 = 131 ticks pass between a visit
            // and the next search, and more when storage mode shares time.
            leaving = false;
            targetVillager = null;
            tradeTimer = TRADE_INTERVAL;
            waitTimer = 20;
            return;
        }

        if (tradeTimer > 0) {
            tradeTimer--;
            return;
        }

        // A dead or missing villager triggers a new search. If none qualifies, the full interval
        // passes before the next try.
        if (targetVillager == null || !targetVillager.isAlive()) {
            findNewVillager();
            if (targetVillager == null) {
                tradeTimer = TRADE_INTERVAL;
                return;
            }
        }

        double distSq = fake.distanceToSqr(targetVillager);
        if (distSq > INTERACT_DIST_SQ) {
            // The path is refreshed every 20 ticks or when idle, since the villager can move. An
            // inactive fake only turns to look.
            if (fake.isActive() && (fake.tickCount % 20 == 0 || fake.navigation.isDone())) {
                fake.navigation.moveTo(targetVillager);
            }
            fake.lookAtPosition(targetVillager.getX(), targetVillager.getEyeY(), targetVillager.getZ());
            return;
        }

        fake.lookAtPosition(targetVillager.getX(), targetVillager.getEyeY(), targetVillager.getZ());
        // All trades happen within this one tick, with no further distance check.
        performTrades();

        leaving = true;
        waitTimer = 10; // 短暂停顿
    }

    private void findNewVillager() {
        // 背包无空位则不找新村民
        if (!hasEmptySlot()) {
            targetVillager = null;
            return;
        }
        List<Villager> villagers = new ArrayList<>();
        for (Entity entity : fake.level().getEntities(fake,
            new AABB(fake.position(), fake.position()).inflate(SCAN_RANGE))) {
            if (entity instanceof Villager v) {
                if (v.isAlive()
                    && !v.getVillagerData().profession().is(VillagerProfession.NONE)
                    && hasValidTrades(v)) {
                    villagers.add(v);
                }
            }
        }

        if (villagers.isEmpty()) {
            targetVillager = null;
            return;
        }

        // Shuffling makes the pick random among qualifying villagers rather than the nearest.
        Collections.shuffle(villagers);
        targetVillager = villagers.get(0);
    }

    private boolean hasValidTrades(Villager villager) {
        for (MerchantOffer offer : villager.getOffers()) {
            // A villager qualifies when at least one in-stock offer has a checked key.
            // performTrades applies the same two tests to each offer.
            if (offer.isOutOfStock()) continue;
            String key = TradeCheckRegistry.makeKey(offer);
            if (TradeCheckRegistry.isChecked(key)) {
                return true;
            }
        }
        return false;
    }

    private void performTrades() {
        MerchantOffers offers = targetVillager.getOffers();

        for (MerchantOffer offer : offers) {
            if (offer.isOutOfStock()) continue;

            String key = TradeCheckRegistry.makeKey(offer);
            if (!TradeCheckRegistry.isChecked(key)) continue;

            int traded = 0;
            // Costs are reread from the offer on every pass. The loop ends after 12 trades, when
            // the offer is out of stock, or when the fake cannot pay.
            while (traded < MAX_TRADES_PER_OFFER && !offer.isOutOfStock()) {
                ItemStack costA = offer.getCostA();
                int reqA = costA.getCount();
                ItemStack costB = offer.getCostB();

                // Both costs are checked before anything is removed, so a trade never takes only
                // one of its two payments.
                if (!hasEnoughForOffer(costA, costB)) break;

                removeFromInventory(costA.getItem(), reqA);
                if (!costB.isEmpty()) {
                    removeFromInventory(costB.getItem(), costB.getCount());
                }

                // addToInventory shrinks and splits the stack it receives, so it is handed a copy
                // rather than the stack assemble returned.
                ItemStack result = offer.assemble().copy();
                addToInventory(result);
                // The trade is reported to the villager after each repeat, and the loop rechecks
                // isOutOfStock on the next pass.
                targetVillager.notifyTrade(offer);
                traded++;
            }
        }
    }

    private boolean hasEnoughForOffer(ItemStack costA, ItemStack costB) {
        if (!hasEnoughInInventory(costA.getItem(), costA.getCount())) return false;
        if (!costB.isEmpty()) {
            if (!hasEnoughInInventory(costB.getItem(), costB.getCount())) return false;
        }
        return true;
    }

    private boolean hasEnoughInInventory(Item item, int count) {
        Inventory inv = fake.getInventory();
        int total = 0;
        // Counts slots 0 to 40, a wider range than the 36 main slots that addToInventory and
        // hasEmptySlot use. Payment can therefore come from slots that trade results never go
        // into.
        for (int i = 0; i < 41; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(item)) total += s.getCount();
        }
        return total >= count;
    }

    private void removeFromInventory(Item item, int count) {
        Inventory inv = fake.getInventory();
        int remaining = count;
        // Takes from the lowest-index matching slots first and stops when remaining hits zero. If
        // too few items exist, it removes what it finds without reporting the shortfall.
        for (int i = 0; i < 41 && remaining > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(item)) {
                int take = Math.min(s.getCount(), remaining);
                s.shrink(take);
                remaining -= take;
                if (s.isEmpty()) {
                    // An emptied stack is replaced by the shared EMPTY constant in its slot.
                    inv.setItem(i, ItemStack.EMPTY);
                }
            }
        }
    }

    /**
     * First tops up matching partial stacks, then fills empty slots of the main inventory; anything
     * left is dropped at the fake.
     */
    private void addToInventory(ItemStack stack) {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int space = s.getMaxStackSize() - s.getCount();
                int add = Math.min(stack.getCount(), space);
                s.grow(add);
                stack.shrink(add);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (inv.getItem(i).isEmpty()) {
                // Splitting off the whole count moves the rest into this slot and empties stack,
                // which ends this loop and skips the drop.
                inv.setItem(i, stack.split(stack.getCount()));
            }
        }
        if (!stack.isEmpty()) {
            fake.drop(stack, true);
        }
    }

    private boolean hasEmptySlot() {
        Inventory inv = fake.getInventory();
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i).isEmpty()) return true;
        }
        return false;
    }
}
