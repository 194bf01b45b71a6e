/*
 * Presents a fake player as a 54-slot chest-style container. Slot 0 is a skin-change head, the
 * toggle slots are control buttons, and the rest map onto the fake player's armor, offhand, main
 * inventory and hotbar through toFakeSlot. The constructor registers each toggle with a getter and
 * setter on the fake player, caches one display stack per toggle in buttons, and merges and sorts
 * the fake's inventory once. Item slots read and write the fake's inventory directly. Button slots
 * refuse edits and change only through handleToggle, which flips a mode, may fire a one-off
 * action, rebuilds the cached stacks and reports to the clicking player.
 */
package mivalor.patches;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import mivalor.utils.Messenger;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FakePlayerInventoryContainer implements Container {
    /**
     * The fake player whose modes the toggles drive and whose inventory backs every item slot, so
     * edits show there at once.
     */
    final FakePlayerEntity fake;

    /**
     * One button: its container slot, its label and on/off state words, the getter that decides
     * its shown state, the setter a click calls with the new value, and an optional lore line
     * (null or empty means no lore).
     */
    public record ToggleDef(int slot, String name, String onState, String offState,
                        BooleanSupplier getter, Consumer<Boolean> setter,
                        String comment) {}

    /**
     * Cached display stacks indexed by container slot. Only toggle slots are filled and the rest
     * stay null; getItem reads this array only for toggle slots. The array must be rebuilt after
     * any setter runs, since setters also change other modes.
     */
    private final ItemStack[] buttons = new ItemStack[54];
    final List<ToggleDef> toggles = new ArrayList<>();

    /**
     * Backing state for the toggles at slots 16 and 17; their setters touch nothing on the fake
     * player.
     */
    private boolean empty1, empty2;

    public FakePlayerInventoryContainer(FakePlayerEntity fake) {
        this.fake = fake;

        // Enabling attack turns off every other listed mode, including active movement. Turning it
        // off changes only attack.
        registerToggle(5, "攻击", "开启", "关闭",
                fake::isAttackMode, v -> {
            fake.setAttackMode(v);
            if (v) { fake.setActive(false); fake.setBreakMode(false); fake.setUseMode(false); fake.setMeleeMode(false); fake.setRangedMode(false); fake.setRangedPaused(false); fake.setFollowMode(false); fake.setStorageMode(false); fake.setTradeMode(false); fake.setBuildMode(false); }
        }, "每秒攻击一次");

        // Break (slot 6) and use (slot 8) follow the same rule as attack: switching one on clears
        // all the others.
        registerToggle(6, "挖掘", "开启", "关闭",
                fake::isBreakMode, v -> {
            fake.setBreakMode(v);
            if (v) { fake.setActive(false); fake.setAttackMode(false); fake.setUseMode(false); fake.setMeleeMode(false); fake.setRangedMode(false); fake.setRangedPaused(false); fake.setFollowMode(false); fake.setStorageMode(false); fake.setTradeMode(false); fake.setBuildMode(false); }
        }, null);

        registerToggle(8, "右键", "开启", "关闭",
                fake::isUseMode, v -> {
            fake.setUseMode(v);
            if (v) { fake.setActive(false); fake.setAttackMode(false); fake.setBreakMode(false); fake.setMeleeMode(false); fake.setRangedMode(false); fake.setRangedPaused(false); fake.setFollowMode(false); fake.setStorageMode(false); fake.setTradeMode(false); fake.setBuildMode(false); }
        }, "每秒20次");

        // Active is the movement toggle. On clears attack, break and use; off clears follow, the
        // reverse of the follow setter, which forces active on.
        registerToggle(9, "活动", "运动", "静止",
                fake::isActive, v -> {
            fake.setActive(v);
            if (v) { fake.setAttackMode(false); fake.setBreakMode(false); fake.setUseMode(false); }
            else { fake.setFollowMode(false); }
        }, null);

        registerToggle(10, "跟随", "开启", "关闭",
                fake::isFollowMode, v -> {
            fake.setFollowMode(v);
            if (v) { fake.setActive(true); }
        }, null);

        // Melee, ranged and build (slots 11, 12, 15) clear only attack, break, use and trade, so
        // they can be on together and alongside movement.
        registerToggle(11, "近战", "开启", "关闭",
                fake::isMeleeMode, v -> {
            fake.setMeleeMode(v);
            if (v) { fake.setAttackMode(false); fake.setBreakMode(false); fake.setUseMode(false); fake.setTradeMode(false); }
        }, "优先剑和斧");

        // The ranged setter clears the paused flag on every call, whether switching on or off.
        registerToggle(12, "远程", "开启", "关闭",
                fake::isRangedMode, v -> {
            fake.setRangedMode(v);
            fake.setRangedPaused(false);
            if (v) { fake.setAttackMode(false); fake.setBreakMode(false); fake.setUseMode(false); fake.setTradeMode(false); }
        }, "仅弓箭类");

        // Turning storage off also ends trade; enabling trade (slot 14) forces storage and active
        // on.
        registerToggle(13, "存储", "开启", "关闭",
                fake::isStorageMode, v -> {
            fake.setStorageMode(v);
            if (!v) { fake.setTradeMode(false); }
        }, null);

        registerToggle(14, "交易", "开启", "关闭",
                fake::isTradeMode, v -> {
            fake.setTradeMode(v);
            if (v) { fake.setActive(true); fake.setStorageMode(true); fake.setAttackMode(false); fake.setBreakMode(false); fake.setUseMode(false); fake.setRangedMode(false); fake.setRangedPaused(false); fake.setBuildMode(false); }
        }, null);

        registerToggle(15, "放置与破坏", "开启", "关闭",
                fake::isBuildMode, v -> {
            fake.setBuildMode(v);
            if (v) { fake.setAttackMode(false); fake.setBreakMode(false); fake.setUseMode(false); fake.setTradeMode(false); }
        }, null);

        // Slots 16 and 17 only flip the local flags above.
        registerToggle(16, "空槽", "开", "关", () -> empty1, v -> empty1 = v, null);
        registerToggle(17, "空槽", "开", "关", () -> empty2, v -> empty2 = v, null);

        // Build each button from its getter's current state before any click.
        for (ToggleDef t : toggles) {
            buttons[t.slot] = createItem(t.getter.getAsBoolean(), t.name, t.onState, t.offState, t.comment);
        }
        // Tidies the fake player's inventory once, when the container is built.
        sortInventory();
    }

    /**
     * Only records the definition; the display stack in buttons is built separately.
     */
    private void registerToggle(int slot, String name, String onState, String offState,
                                BooleanSupplier getter, Consumer<Boolean> setter,
                                String comment) {
        toggles.add(new ToggleDef(slot, name, onState, offState, getter, setter, comment));
    }

    /**
     * Linear search over the registered toggles. Returns null for slot 0 and for any non-toggle
     * slot, so callers check isButton first.
     */
    public ToggleDef findToggle(int slot) {
        for (ToggleDef t : toggles) {
            if (t.slot == slot) return t;
        }
        return null;
    }

    /**
     * Button slots are slot 0 plus every registered toggle slot: 0, 5, 6 and 8–17. removeItem,
     * removeItemNoUpdate and setItem all refuse these slots.
     */
    public boolean isButton(int slot) {
        return slot == 0 || findToggle(slot) != null;
    }

    /**
     * Handles a click on a button slot; the slot must satisfy isButton, because any other slot
     * besides 0 yields a null ToggleDef. The steps run in order: the setter first, then the
     * one-off action for that slot, then a rebuild of every cached stack (the setter may have
     * changed other modes), then the message.
     */
    public void handleToggle(int slot, int button, Player player) {
        if (slot == 0) {
            // Slot 0 sets pendingStrayskins and chooses strayskinsMode from the button: true for
            // button 0, false for any other. No rebuild is needed, since getItem builds the head
            // fresh.
            fake.pendingStrayskins = true;
            fake.strayskinsMode = button == 0;
            player.sendSystemMessage(Messenger.c(
                    "c 假人", "c " + fake.getGameProfile().name(), "w ：换肤（",
                    button == 0 ? "l 随机" : "t 还原", "w ）"));
            return;
        }
        ToggleDef t = findToggle(slot);
        // The new state is the inverse of the getter. The exception is slot 12 while ranged is
        // paused: the click always yields false, whatever isRangedMode returns, and the ranged
        // setter then clears the pause.
        boolean now = (slot == 12 && fake.isRangedPaused()) ? false : !t.getter.getAsBoolean();
        t.setter.accept(now);
        // Stopping movement (slot 9 off) also drops the follow target.
        if (slot == 9 && !now) {
            fake.setFollowing(null);
        }
        // Turning follow on targets the player who clicked.
        if (slot == 10 && now) {
            fake.setFollowing(player.getUUID());
        }
        // Turning attack off also lands one hit. The search box is the fake's bounding box
        // stretched 6 blocks along the look vector with a 1-block margin. The entity struck is the
        // first living, pickable, non-fake entity in the returned order whose box, inflated by
        // 0.3, crosses the 6-block eye ray; that order is not sorted by distance.
        if (slot == 5 && !now) {
            Vec3 eyePos = fake.getEyePosition();
            Vec3 lookVec = fake.getLookAngle();
            Vec3 endPos = eyePos.add(lookVec.scale(6));
            AABB searchBox = fake.getBoundingBox().expandTowards(lookVec.scale(6)).inflate(1.0);
            for (var e : fake.level().getEntities(fake, searchBox, candidate -> candidate.isPickable() && candidate instanceof LivingEntity && !(candidate instanceof FakePlayerEntity))) {
                var bb = e.getBoundingBox().inflate(0.3);
                var hit = bb.clip(eyePos, endPos).orElse(null);
                if (hit != null) { fake.doHurtTarget(e); fake.swing(InteractionHand.MAIN_HAND); break; }
            }
        }
        // Turning use off also performs one right-click. It casts a 6-block ray against block
        // outlines, ignoring fluids. On a block hit, useItemOn runs and falls back to useItem when
        // it returns PASS; with no block hit, useItem runs directly.
        if (slot == 8 && !now) {
            BlockHitResult bhr = fake.level().clip(new ClipContext(fake.getEyePosition(), fake.getEyePosition().add(fake.getLookAngle().scale(6)),
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, fake));
            if (bhr.getType() == HitResult.Type.BLOCK) {
                var result = fake.gameMode.useItemOn(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND, bhr);
                if (result == InteractionResult.PASS) {
                    fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
                }
            } else {
                fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
            fake.swing(InteractionHand.MAIN_HAND);
        }
        // Rebuild every button, not only the clicked one, because setters clear or force other
        // modes; for example, enabling trade also switches storage and active on.
        for (ToggleDef t2 : toggles) {
            buttons[t2.slot] = createItem(t2.getter.getAsBoolean(), t2.name, t2.onState, t2.offState, t2.comment);
        }
        // Follow-on reports the target's profile name, or ? when getFollowing returns null. Every
        // other click reports the clicked toggle's name with its new state word.
        if (slot == 10 && now) {
            var following = fake.getFollowing();
            String targetName = following != null ? following.getGameProfile().name() : "?";
            player.sendSystemMessage(Messenger.c(
                    "c 假人", "c " + fake.getGameProfile().name(), "w ：",
                    "c 跟随", "w （", "t " + targetName, "w ）"));
        } else {
            player.sendSystemMessage(Messenger.c(
                    "c 假人", "c " + fake.getGameProfile().name(), "w ：",
                    now ? "l " + t.name : "y " + t.name,
                    "w （", now ? "l " + t.onState : "y " + t.offState, "w ）"));
        }
    }

    /**
     * Display stack for a toggle: a structure void item when on and a barrier when off. It is
     * named with the label and the matching state word in green (§a) or red (§c) formatting. Lore
     * is added only for a non-null, non-empty comment.
     */
    private static ItemStack createItem(boolean on, String name, String onState, String offState, String comment) {
        var stack = new ItemStack(on ? Items.STRUCTURE_VOID : Items.BARRIER);
        stack.set(DataComponents.ITEM_NAME, Component.literal(
                (on ? "§a" : "§c") + name + "（" + (on ? onState : offState) + "）"));
        if (comment != null && !comment.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("§7" + comment)
            )));
        }
        return stack;
    }

    /**
     * Shown in slot 12 instead of the cached ranged button while ranged mode is paused; it has
     * yellow (§e) text and no lore.
     */
    private static ItemStack createPausedItem() {
        var stack = new ItemStack(Items.STRUCTURE_VOID);
        stack.set(DataComponents.ITEM_NAME, Component.literal("§e远程（暂停）"));
        return stack;
    }

    /**
     * Built on every getItem call, so it always reflects the fake's current profile. The profile
     * component is set only for a non-null profile and is hidden from the tooltip through
     * TooltipDisplay, leaving the name and the two lore lines visible.
     */
    private ItemStack createPlayerHead() {
        ItemStack stack = new ItemStack(Items.PLAYER_HEAD);
        GameProfile gp = fake.getGameProfile();
        if (gp != null) {
            stack.set(DataComponents.PROFILE, ResolvableProfile.createResolved(gp));
        }
        stack.set(DataComponents.ITEM_NAME, Component.literal("切换皮肤"));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7左键点击切换任意皮肤"),
                Component.literal("§7右键清除皮肤")
        )));
        var hidden = new LinkedHashSet<DataComponentType<?>>();
        hidden.add(DataComponents.PROFILE);
        stack.set(DataComponents.TOOLTIP_DISPLAY, new TooltipDisplay(false, hidden));
        return stack;
    }

    /**
     * Six rows of nine, matching the layout toFakeSlot decodes.
     */
    @Override
    public int getContainerSize() {
        return 54;
    }

    private static ItemStack createSortButton() {
        ItemStack stack = new ItemStack(Items.CHEST);
        stack.set(DataComponents.ITEM_NAME, Component.literal("§b整理物品"));
        return stack;
    }

    /**
     * Inventory indices 1–8 are only merged and keep their order, while 9–35 are merged and then
     * sorted; index 0 is left alone. Both passes write results back from the start of their range,
     * so empty slots gather at the end.
     */
    private void sortInventory() {
        Inventory inv = fake.getInventory();
        mergeRange(inv, 1, 8);
        sortRange(inv, 9, 35);
    }

    /**
     * Copies every non-empty stack in from..to (inclusive) and empties those slots. Each copy is
     * then folded into earlier stacks with the same item and components, up to the max stack size,
     * and any remainder starts a new stack. Example with max 64: stacks 40, 30, 10 become 64 and
     * 16. Each read stack adds at most one entry, so the write-back always fits and the slot > to
     * check never cuts it short.
     */
    private void mergeRange(Container inv, int from, int to) {
        List<ItemStack> all = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) all.add(s.copy());
            inv.setItem(i, ItemStack.EMPTY);
        }
        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack stack : all) {
            boolean placed = false;
            // A partly merged stack keeps trying later matching targets before it becomes a new
            // entry.
            for (ItemStack target : merged) {
                if (!ItemStack.isSameItemSameComponents(stack, target)) continue;
                int space = target.getMaxStackSize() - target.getCount();
                if (space > 0) {
                    int add = Math.min(space, stack.getCount());
                    target.grow(add);
                    stack.shrink(add);
                }
                if (stack.isEmpty()) { placed = true; break; }
            }
            if (!placed && !stack.isEmpty()) merged.add(stack);
        }
        int slot = from;
        for (ItemStack stack : merged) {
            if (slot > to) break;
            inv.setItem(slot, stack);
            slot++;
        }
    }

    /**
     * Same read, clear and merge as mergeRange, with a sort before the write-back.
     */
    private void sortRange(Container inv, int from, int to) {
        List<ItemStack> all = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) all.add(s.copy());
            inv.setItem(i, ItemStack.EMPTY);
        }
        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack stack : all) {
            boolean placed = false;
            for (ItemStack target : merged) {
                if (!ItemStack.isSameItemSameComponents(stack, target)) continue;
                int space = target.getMaxStackSize() - target.getCount();
                if (space > 0) {
                    int add = Math.min(space, stack.getCount());
                    target.grow(add);
                    stack.shrink(add);
                }
                if (stack.isEmpty()) { placed = true; break; }
            }
            if (!placed && !stack.isEmpty()) merged.add(stack);
        }
        // Order is by the item's toString ignoring case, then by the displayed hover name ignoring
        // case. Equal keys keep their merge order, since List.sort is stable.
        merged.sort((a, b) -> {
            int idCmp = a.getItem().toString().compareToIgnoreCase(b.getItem().toString());
            if (idCmp != 0) return idCmp;
            return a.getHoverName().getString().compareToIgnoreCase(b.getHoverName().getString());
        });
        int slot = from;
        for (ItemStack stack : merged) {
            if (slot > to) break;
            inv.setItem(slot, stack);
            slot++;
        }
    }

    /**
     * Always reports non-empty: the button slots always hold items.
     */
    @Override
    public boolean isEmpty() { return false; }

    /**
     * Button slots return the freshly built head, the paused stack for slot 12 while paused, or
     * the cached button. Other slots return what the fake's inventory holds at the mapped index,
     * or EMPTY when unmapped.
     */
    @Override
    public ItemStack getItem(int slot) {
        if (isButton(slot)) {
            if (slot == 0) return createPlayerHead();
            if (slot == 12 && fake.isRangedPaused()) return createPausedItem();
            return buttons[slot];
        }
        int fakeSlot = toFakeSlot(slot);
        if (fakeSlot >= 0) return fake.getInventory().getItem(fakeSlot);
        return ItemStack.EMPTY;
    }

    /**
     * Button slots never give up items; item slots delegate the split to the fake's inventory at
     * the mapped index.
     */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (isButton(slot)) return ItemStack.EMPTY;
        int fakeSlot = toFakeSlot(slot);
        if (fakeSlot >= 0) return fake.getInventory().removeItem(fakeSlot, amount);
        return ItemStack.EMPTY;
    }

    /**
     * Takes the whole stack: it reads the stack through getItem, then empties the mapped inventory
     * slot. A non-empty result from a non-button slot means the slot mapped, so fakeSlot is not -1
     * here.
     */
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (isButton(slot)) return ItemStack.EMPTY;
        ItemStack stack = getItem(slot);
        if (!stack.isEmpty()) {
            int fakeSlot = toFakeSlot(slot);
            fake.getInventory().setItem(fakeSlot, ItemStack.EMPTY);
            return stack;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Writes to button slots and unmapped slots are dropped, so an item placed on a button does
     * not replace it.
     */
    @Override
    public void setItem(int slot, ItemStack stack) {
        if (isButton(slot)) return;
        int fakeSlot = toFakeSlot(slot);
        if (fakeSlot >= 0) fake.getInventory().setItem(fakeSlot, stack);
    }

    /**
     * Nothing to flush: writes already land in the fake's inventory.
     */
    @Override
    public void setChanged() {}

    /**
     * Usable only while the fake is alive and within 8 blocks (squared distance 64 = 8 × 8).
     */
    @Override
    public boolean stillValid(Player player) {
        return fake.isAlive() && player.distanceToSqr(fake) <= 64.0;
    }

    /**
     * Clears inventory indices 0–40, the same indices toFakeSlot reaches: hotbar 0–8, main 9–35,
     * armor 36–39 and offhand 40. The buttons are untouched.
     */
    @Override
    public void clearContent() {
        for (int i = 0; i < 41; i++) fake.getInventory().setItem(i, ItemStack.EMPTY);
    }

    /**
     * Maps a container slot to a fake inventory index, or -1 for button slots and anything out of
     * range. Examples: 1 → 39, 4 → 36, 18 → 9, 44 → 35, 45 → 0, 53 → 8.
     */
    private int toFakeSlot(int containerSlot) {
        // Slots 1-4: helmet, chestplate, leggings, boots
        if (containerSlot >= 1 && containerSlot <= 4) return 39 - (containerSlot - 1);
        // Slot 7: offhand
        if (containerSlot == 7) return 40;
        // Slots 18-44: main inventory
        if (containerSlot >= 18 && containerSlot <= 44) return containerSlot - 9;
        // Slots 45-53: hotbar
        if (containerSlot >= 45 && containerSlot <= 53) return containerSlot - 45;

        return -1;
    }

}
