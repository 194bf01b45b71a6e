/*
 * Exercises a fake player's utility jobs on real server ticks. These are container sorting,
 * building and mining, auto-eat, auto-repair, auto-totem, fishing, sleeping and skin commands.
 * Each test spawns "Bot" in a fresh game and fills the fake's 41 inventory slots (36 main, then
 * armour 36–39, then off-hand 40) or a container's 27 slots. Some jobs are switched on through
 * backpack clicks; eating, repair and fishing start with no click at all. Tests then tick until a
 * condition holds, bounded by a maximum, and check inventory counts, block states and chat text.
 */
package mivalor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mivalor.patches.FakePlayerEntity;

import net.minecraft.client.main.Main;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Storage, build, extinguish, auto-eat, auto-repair, auto-totem, fishing, sleep and skin jobs of a
 * fake player, each started as a user starts it and run on the stand-in server's ticks.
 */
class BehaviorUtilityTest {
    @TempDir Path world;
    Main game;
    FakePlayerEntity bot;
    Inventory inv;

    @BeforeEach
    void spawn() {
        game = new Main(world);
        game.command("/player Bot spawn");
        bot = FakePlayerEntity.getFakePlayers().get("Bot");
        inv = bot.getInventory();
    }

    @AfterEach
    void stop() {
        // JUnit makes a new instance per test, so game is still null if the set-up failed before
        // the game was built.
        if (game != null) game.stop();
    }

    /** Opens the backpack by right-clicking the fake, clicks the slots, closes it. */
    void backpack(int button, int... slots) {
        game.player.interactOn(bot, InteractionHand.MAIN_HAND, bot.position());
        for (int s : slots) game.player.containerMenu.clicked(s, button, ClickType.PICKUP, game.player);
        game.player.closeContainer();
    }

    boolean tickUntil(int max, BooleanSupplier done) {
        // The condition is checked before each tick, so at most max ticks run, and none run if it
        // already holds. The result is checked once more after the loop.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) game.tick();
        return done.getAsBoolean();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    String chat() {
        return game.minecraft.gui.getChat().getMessages().toString();
    }

    void set(int x, int z, Block b) {
        // All blocks go on the layer at y -60, where the fake stands.
        bot.level().setBlock(new BlockPos(x, -60, z), b.defaultBlockState(), 3);
    }

    static ItemStack st(Item item, int n) {
        return new ItemStack(item, n);
    }

    static ItemStack ench(Item item, ResourceKey<Enchantment> key, int damage) {
        ItemStack s = new ItemStack(item);
        // Adds the enchantment at level 1, then sets the damage. The repair tests rely on that
        // damage value.
        s.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(new Holder.Reference<>(key, new Enchantment(1)), 1)));
        s.setDamageValue(damage);
        return s;
    }

    int count(Item item) {
        int n = 0;
        // Sums counts across all 41 slots, so armour and off-hand items count too.
        for (int i = 0; i < 41; i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    static int count(Container chest, Item item) {
        int n = 0;
        for (int i = 0; i < 27; i++) if (chest.getItem(i).is(item)) n += chest.getItem(i).getCount();
        return n;
    }

    @Test
    void storageSortsInventoryAgainstChest() {
        set(2, 0, Blocks.CHEST);
        ChestBlockEntity chest = (ChestBlockEntity) bot.level().getBlockEntity(new BlockPos(2, -60, 0));
        // 5 × 60 = 300 cobblestone. The fake keeps 256 and puts the other 44 in the chest, as
        // asserted below.
        for (int i = 0; i < 5; i++) inv.setItem(i, st(Items.COBBLESTONE, 60));
        inv.setItem(5, st(Items.DIRT, 10));
        inv.setItem(6, st(Items.STONE_SWORD, 1));
        inv.setItem(7, st(Items.ARROW, 10));
        inv.setItem(8, st(Items.SPECTRAL_ARROW, 30));
        inv.setItem(9, st(Items.APPLE, 1));
        inv.setItem(10, st(Items.IRON_CHESTPLATE, 1));
        chest.setItem(0, st(Items.DIAMOND_SWORD, 1));
        chest.setItem(1, st(Items.BREAD, 20));
        chest.setItem(2, st(Items.APPLE, 20));
        chest.setItem(3, st(Items.DIAMOND_HELMET, 1));
        backpack(0, 13);
        assertTrue(bot.isStorageMode());
        // The dirt is all deposited once the chest holds the 10 pieces, which marks the sort as
        // done.
        assertTrue(tickUntil(40, () -> count(chest, Items.DIRT) == 10));

        assertEquals(256, count(Items.COBBLESTONE));
        assertEquals(44, count(chest, Items.COBBLESTONE));
        // The diamond sword is taken and the stone sword stored. Plain arrows stay while the 30
        // spectral arrows go. The 20 apples join the fake's one apple to make 21, and the bread
        // stays in the chest.
        assertEquals(1, count(Items.DIAMOND_SWORD));
        assertEquals(1, count(chest, Items.STONE_SWORD));
        assertEquals(10, count(Items.ARROW));
        assertEquals(30, count(chest, Items.SPECTRAL_ARROW));
        assertEquals(21, count(Items.APPLE));
        assertEquals(0, count(Items.BREAD));
        assertTrue(inv.getItem(38).is(Items.IRON_CHESTPLATE));
        // The iron chestplate is moved from main slot 10 to chest slot 38. The diamond helmet is
        // taken from the chest straight into head slot 39.
        assertTrue(inv.getItem(39).is(Items.DIAMOND_HELMET));
    }

    @Test
    void storageRules() {
        // In a shulker box: an Infinity bow keeps one arrow, a fake without food pulls only one food
        // type (the best), and an enchanted rod beats a fresh plain one.
        set(0, 2, Blocks.SHULKER_BOX);
        Container chest = (Container) bot.level().getBlockEntity(new BlockPos(0, -60, 2));
        inv.setItem(1, ench(Items.BOW, Enchantments.INFINITY, 0));
        inv.setItem(2, st(Items.ARROW, 20));
        inv.setItem(3, st(Items.FISHING_ROD, 1));
        chest.setItem(0, st(Items.BREAD, 20));
        chest.setItem(1, st(Items.COOKED_BEEF, 20));
        chest.setItem(2, ench(Items.FISHING_ROD, Enchantments.MENDING, 60));
        backpack(0, 13);
        assertTrue(tickUntil(40, () -> count(chest, Items.ARROW) > 0));
        // With an Infinity bow, only one arrow is kept; the other 19 go into the box.
        assertEquals(1, count(Items.ARROW));
        // The fake had no food, so it takes all 20 cooked beef and leaves every piece of bread.
        assertEquals(20, count(Items.COOKED_BEEF));
        assertEquals(20, count(chest, Items.BREAD));
        // The mending rod, though 60 damaged, replaced the plain rod in slot 3.
        assertTrue(inv.getItem(3).has(DataComponents.ENCHANTMENTS));
    }

    @Test
    void storageWithAFullContainerLosesNothingAndFillsNoArmourSlot() {
        set(0, 2, Blocks.SHULKER_BOX);
        Container box = (Container) bot.level().getBlockEntity(new BlockPos(0, -60, 2));
        inv.setItem(0, st(Items.DIAMOND_SWORD, 1));
        // The inventory is completely full: sword, 5 × 64 cobblestone, 30 × 64 dirt and one apple
        // in the off-hand. The box is full too, with its last 24 slots holding stone.
        for (int i = 1; i < 6; i++) inv.setItem(i, st(Items.COBBLESTONE, 64));
        for (int i = 6; i < 36; i++) inv.setItem(i, st(Items.DIRT, 64));
        inv.setItem(40, st(Items.APPLE, 1));
        box.setItem(0, st(Items.NETHERITE_SWORD, 1));
        box.setItem(1, st(Items.COBBLESTONE, 44));
        box.setItem(2, st(Items.APPLE, 64));
        for (int c = 3; c < 27; c++) box.setItem(c, st(Items.STONE, 64));
        backpack(0, 13);
        assertTrue(tickUntil(40, () -> count(box, Items.DIAMOND_SWORD) == 1));

        assertEquals(1, count(Items.NETHERITE_SWORD));
        // The totals before and after must match. Cobblestone is 320 + 44 across both containers,
        // apples are 1 + 64, and all dirt stays.
        assertEquals(320 + 44, count(Items.COBBLESTONE) + count(box, Items.COBBLESTONE));
        assertEquals(30 * 64, count(Items.DIRT));
        assertEquals(65, count(Items.APPLE) + count(box, Items.APPLE));
        // The off-hand apple keeps its count of 1 and is not topped up or emptied.
        assertEquals(1, inv.getItem(40).getCount());
        // None of the stone or other items end up in armour slots.
        for (int i = 36; i < 40; i++) assertTrue(inv.getItem(i).isEmpty(), "armour slot " + i);
    }

    @Test
    void storageKeepsStacksWithOtherComponentsApart() {
        set(2, 0, Blocks.CHEST);
        ChestBlockEntity chest = (ChestBlockEntity) bot.level().getBlockEntity(new BlockPos(2, -60, 0));
        inv.setItem(0, named(st(Items.COBBLESTONE, 10)));
        inv.setItem(1, st(Items.COBBLESTONE, 10));
        inv.setItem(2, named(st(Items.DIRT, 10)));
        chest.setItem(0, st(Items.DIRT, 5));
        chest.setItem(1, st(Items.COBBLESTONE, 20));
        backpack(0, 13);
        // The named dirt is deposited into a new slot, not merged into the plain dirt stack, which
        // keeps its 5.
        assertTrue(tickUntil(40, () -> count(chest, Items.DIRT) == 15));
        assertEquals(5, chest.getItem(0).getCount());
        assertEquals(10, inv.getItem(0).getCount());
        assertTrue(inv.getItem(0).has(DataComponents.ITEM_NAME));
        // The plain cobblestone takes the chest's 20 (10 + 20 = 30). The named stack keeps its 10
        // and its name.
        assertEquals(30, inv.getItem(1).getCount());
        assertFalse(inv.getItem(1).has(DataComponents.ITEM_NAME));
    }

    static ItemStack named(ItemStack s) {
        s.set(DataComponents.ITEM_NAME, Component.literal("Named"));
        return s;
    }

    @Test
    void buildWallsInWardenFightingPlayer() {
        game.player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        inv.setItem(3, st(Items.COBBLESTONE, 64));
        Warden warden = new Warden(EntityType.WARDEN, bot.level());
        warden.setPos(3.5, -60, 0.5);
        bot.level().addFreshEntity(warden);
        // Hitting the warden gives it a fight with the player, which is what the build job reacts
        // to.
        game.player.attack(warden);
        backpack(0, 15);
        assertTrue(bot.isBuildMode());
        ticks(25);
        // The fake has placed cobblestone on each of the four checked cells around the warden's
        // cell at (3, -60, 0).
        for (BlockPos p : List.of(new BlockPos(2, -60, 0), new BlockPos(4, -59, 0), new BlockPos(3, -60, -1), new BlockPos(3, -59, 1)))
            assertSame(Blocks.COBBLESTONE, bot.level().getBlockState(p).getBlock(), p.toString());
    }

    @Test
    void buildMinesHotbarBlocksAndPutsOutFire() {
        set(1, 0, Blocks.FIRE);
        set(0, 1, Blocks.SOUL_FIRE);
        set(3, 0, Blocks.FIRE);
        set(-2, 0, Blocks.COBBLESTONE);
        set(0, -4, Blocks.DIRT);
        inv.setItem(1, st(Items.DIRT, 1));
        backpack(0, 15);
        ticks(10);
        assertTrue(bot.level().getBlockState(new BlockPos(1, -60, 0)).isAir());
        assertTrue(bot.level().getBlockState(new BlockPos(0, -60, 1)).isAir());
        // The adjacent fire and soul fire are out within 10 ticks. The fire 3 blocks away still
        // burns.
        assertSame(Blocks.FIRE, bot.level().getBlockState(new BlockPos(3, -60, 0)).getBlock());
        assertTrue(tickUntil(100, () -> bot.level().getBlockState(new BlockPos(0, -60, -4)).isAir()));
        // The dirt block, matching the dirt in the hotbar, is mined. The cobblestone stays until a
        // stone pickaxe is put in slot 2, and only then does it go.
        assertSame(Blocks.COBBLESTONE, bot.level().getBlockState(new BlockPos(-2, -60, 0)).getBlock());
        inv.setItem(2, st(Items.STONE_PICKAXE, 1));
        assertTrue(tickUntil(100, () -> bot.level().getBlockState(new BlockPos(-2, -60, 0)).isAir()));
    }

    @Test
    void autoEatGoldenFirstThenBestNormalAndSwapsBack() {
        inv.setItem(40, st(Items.STONE_SWORD, 1));
        inv.setItem(2, st(Items.APPLE, 5));
        inv.setItem(3, st(Items.GOLDEN_APPLE, 2));
        inv.setItem(4, st(Items.COOKED_BEEF, 5));
        inv.setItem(5, st(Items.GOLDEN_CARROT, 2));
        bot.setHealth(8);
        bot.getFoodData().setFoodLevel(4);
        game.tick();
        // At health 8 and food 4, golden food comes first. The golden carrot is swapped from slot
        // 5 into the off-hand, and the off-hand sword takes slot 5.
        assertTrue(bot.getUseItem().is(Items.GOLDEN_CARROT));
        assertTrue(inv.getItem(5).is(Items.STONE_SWORD));
        assertTrue(tickUntil(40, () -> !bot.isUsingItem()));
        game.tick();
        assertEquals(1, inv.getItem(5).getCount());
        // After eating, the remaining golden carrot is back in slot 5, and the next pick is the
        // best normal food, cooked beef.
        assertTrue(bot.getUseItem().is(Items.COOKED_BEEF));
        bot.setHealth(20);
        assertTrue(tickUntil(40, () -> !bot.isUsingItem()));
        game.tick();
        assertTrue(inv.getItem(40).is(Items.STONE_SWORD));
        assertEquals(4, inv.getItem(4).getCount());
        // Once eating is done, the sword returns to the off-hand. Food is 4 + 6 (golden carrot) +
        // 8 (cooked beef) = 18, and one of the 5 beef is gone.
        assertEquals(18, bot.getFoodData().getFoodLevel());
    }

    @Test
    void autoEatFoodChoice() {
        // Best normal food by nutrition plus saturation, food already in the offhand first, golden food
        // never as normal food.
        bot.setHealth(20);
        bot.getFoodData().setFoodLevel(12);
        inv.setItem(1, st(Items.GOLDEN_CARROT, 1));
        inv.setItem(2, st(Items.BREAD, 1));
        inv.setItem(3, st(Items.COOKED_BEEF, 1));
        game.tick();
        // Cooked beef (8 food, 12.8 saturation) beats bread (5, 6), and the golden carrot is not
        // used as normal food.
        assertTrue(bot.getUseItem().is(Items.COOKED_BEEF));
        tickUntil(40, () -> !bot.isUsingItem());
        ticks(101);
        // One beef takes food from 12 to 20.
        assertEquals(20, bot.getFoodData().getFoodLevel());
        bot.getFoodData().setFoodLevel(4);
        inv.setItem(40, st(Items.APPLE, 1));
        ticks(2);
        // At food 4, the apple already in the off-hand is eaten before the bread in slot 2.
        assertTrue(bot.getUseItem().is(Items.APPLE));
    }

    @Test
    void autoRepairSpendsExperienceOnMendingItems() {
        // 55 points (level 5) for 550 needed: hand and helmet share 110 repair by damage; an off-hand
        // sword worn under half, a sword off the hands and a non-mending enchantment are left alone.
        inv.setItem(0, ench(Items.DIAMOND_SWORD, Enchantments.MENDING, 1000));
        inv.setItem(39, ench(Items.IRON_HELMET, Enchantments.MENDING, 100));
        inv.setItem(1, ench(Items.IRON_SWORD, Enchantments.MENDING, 200));
        inv.setItem(40, ench(Items.DIAMOND_SWORD, Enchantments.MENDING, 700));
        inv.setItem(37, ench(Items.IRON_LEGGINGS, Enchantments.INFINITY, 200));
        bot.experienceLevel = 5;
        game.tick();
        // 1000 - 100 = 900 and 100 - 10 = 90. The iron sword in slot 1, the off-hand sword and the
        // Infinity leggings keep their damage.
        assertEquals(900, inv.getItem(0).getDamageValue());
        assertEquals(90, inv.getItem(39).getDamageValue());
        assertEquals(200, inv.getItem(1).getDamageValue());
        assertEquals(700, inv.getItem(40).getDamageValue());
        assertEquals(200, inv.getItem(37).getDamageValue());
        assertEquals(0, bot.experienceLevel);
        assertEquals(0, bot.experienceProgress);
    }

    @Test
    void autoRepairXpArithmetic() {
        // 1451 points (level 30 and half of 112) pay 501 + 100 points; 850 left is level 24 and 22/82.
        inv.setItem(0, ench(Items.DIAMOND_SWORD, Enchantments.MENDING, 1001));
        inv.setItem(38, ench(Items.IRON_CHESTPLATE, Enchantments.MENDING, 199));
        bot.experienceLevel = 30;
        bot.experienceProgress = 0.5F;
        game.tick();
        assertEquals(0, inv.getItem(0).getDamageValue());
        assertEquals(0, inv.getItem(38).getDamageValue());
        assertEquals(24, bot.experienceLevel);
        assertEquals(22 / 82F, bot.experienceProgress, 1e-6);
        inv.getItem(0).setDamageValue(1001);
        // The first repair ran on tick 1. For the next 1199 ticks nothing is repaired, and the
        // 1200th tick after it repairs again.
        ticks(1199);
        assertEquals(1001, inv.getItem(0).getDamageValue());
        game.tick();
        assertEquals(0, inv.getItem(0).getDamageValue());
    }

    @Test
    void autoTotemInMeleeMode() {
        inv.setItem(6, st(Items.TOTEM_OF_UNDYING, 1));
        inv.setItem(40, st(Items.BREAD, 3));
        ticks(20);
        // Outside melee mode, the totem is not moved into the off-hand.
        assertTrue(inv.getItem(40).is(Items.BREAD));
        backpack(0, 11);
        ticks(20);
        assertTrue(inv.getItem(40).is(Items.TOTEM_OF_UNDYING));
        // After melee is switched on, the totem takes the off-hand and the bread goes back into
        // the inventory, still 3.
        assertEquals(3, count(Items.BREAD));
        inv.setItem(40, st(Items.ARROW, 5));
        inv.setItem(9, st(Items.TOTEM_OF_UNDYING, 1));
        ticks(20);
        // With arrows in the off-hand, a second totem in slot 9 is not swapped in within 20 ticks.
        assertTrue(inv.getItem(40).is(Items.ARROW));
    }

    @Test
    void fishingCastsReelsInAndRecasts() {
        for (int x = -3; x <= 3; x++)
            for (int z = 1; z <= 8; z++) bot.level().setBlock(new BlockPos(x, -61, z), Blocks.WATER.defaultBlockState(), 3);
        inv.setItem(0, st(Items.FISHING_ROD, 1));
        // A rod in slot 0 starts the fishing job on its own, with a chat notice.
        assertTrue(tickUntil(30, () -> chat().contains("已开启自动钓鱼")));
        assertTrue(tickUntil(1500, () -> count(Items.COD) > 0));
        // One catch costs the rod 1 durability. Within 40 ticks a new bobber is out.
        assertEquals(1, inv.getItem(0).getDamageValue());
        assertTrue(tickUntil(40, () -> bot.fishing != null));
        inv.setItem(0, ItemStack.EMPTY);
        // Removing the rod ends the job within 4 ticks, with a chat notice.
        assertTrue(tickUntil(4, () -> chat().contains("已关闭自动钓鱼")));
    }

    @Test
    void sleepsInNearestBedWhenPlayerSleeps() {
        backpack(0, 9);
        game.player.setPos(45.5, -60, 44.5);
        bed(45, 45);
        assertTrue(game.player.startSleepInBed(new BlockPos(45, -60, 45)));
        // The only bed is the player's own, by x 45, so the fake reports that it found no bed.
        assertTrue(chat().contains("附近没有床"));
        game.player.stopSleeping();
        bed(4, 4);
        bed(-8, 8);
        game.player.startSleepInBed(new BlockPos(45, -60, 45));
        assertTrue(chat().contains("找到床"));
        assertTrue(tickUntil(600, bot::isSleeping));
        // Of the beds at (4, 4) and (-8, 8), the nearer one to the fake is chosen: the squared
        // distance to the origin is 32 against 128.
        assertEquals(new BlockPos(4, -60, 4), bot.getSleepingPos());
    }

    void bed(int x, int z) {
        // The head part sits at z and the foot part at z - 1, making a two-block bed along z.
        bot.level().setBlock(new BlockPos(x, -60, z), Blocks.RED_BED.defaultBlockState().setValue(BedBlock.PART, BedPart.HEAD), 3);
        bot.level().setBlock(new BlockPos(x, -60, z - 1), Blocks.RED_BED.defaultBlockState().setValue(BedBlock.PART, BedPart.FOOT), 3);
    }

    @Test
    void skinChangeRunsStrayskinsAsFakeAfterBackpackCloses() {
        List<String> runs = new ArrayList<>();
        // A stub command records whether each run had the fake as its source entity.
        game.server.getCommands().getDispatcher().register(Commands.literal("strayskins")
                .then(Commands.literal("any").executes(c -> { runs.add(c.getSource().getEntity() == bot ? "any" : "?"); return 1; }))
                .then(Commands.literal("clear").executes(c -> { runs.add(c.getSource().getEntity() == bot ? "clear" : "?"); return 1; })));
        game.player.interactOn(bot, InteractionHand.MAIN_HAND, bot.position());
        game.player.containerMenu.clicked(0, 0, ClickType.PICKUP, game.player);
        ticks(4);
        // A click in the open backpack runs nothing while the menu stays open, even after 4 ticks.
        assertTrue(runs.isEmpty());
        game.player.closeContainer();
        ticks(2);
        backpack(1, 0);
        ticks(2);
        // The left click on slot 0 ran "any" after the first close, and the right click ran
        // "clear" after the second, both as the fake.
        assertEquals(List.of("any", "clear"), runs);
    }
}
