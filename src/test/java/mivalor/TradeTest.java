/*
 * Covers trade checkboxes on the villager screen and the fake players' trade mode, using the same
 * whole-game harness. The client clicks a small box drawn on each shown offer; the toggle reaches
 * the server-side TradeCheckRegistry, whose reply syncs the client copy read through
 * MerchantScreenMixinClient, and the registry is saved per world folder. A fake switched into
 * trade mode walks to a villager and buys only checked offers from its own inventory, while
 * storage mode, switched on with it, moves other items into a nearby chest. Expected counts in the
 * tests follow from each offer's cost.
 */
package mivalor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mivalor.mixins.MerchantScreenAccessor;
import mivalor.patches.FakePlayerEntity;
import mivalor.patches.TradeCheckRegistry;

import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.core.BlockPos;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trade checkboxes on the villager screen, their saved registry, and the fakes' trade mode.
 */
class TradeTest {
    @TempDir Path world;
    Main game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /** A farmer at x,z with one offer per cost item: n of it for one emerald, 16 uses each. */
    Villager villager(double x, double z, Item... costs) {
        Villager v = new Villager(EntityType.VILLAGER, game.server.overworld());
        v.setVillagerData(new VillagerData(VillagerProfession.holder(VillagerProfession.FARMER), 1));
        // Offer i costs 10 + i of its item, so with DIRT and STONE the first costs 10 dirt and the
        // second 11 stone, each for one emerald.
        for (int i = 0; i < costs.length; i++)
            v.getOffers().add(new MerchantOffer(new ItemStack(costs[i], 10 + i), new ItemStack(Items.EMERALD), 16));
        v.setPos(x, -60, z);
        game.server.overworld().addFreshEntity(v);
        return v;
    }

    MerchantScreen open(Villager v) {
        game.player.interactOn(v, InteractionHand.MAIN_HAND, v.position());
        return (MerchantScreen) game.minecraft.screen;
    }

    /** Clicks the centre of button i's checkbox, or dx,dy further. */
    boolean click(MerchantScreen s, int i, int dx, int mouseButton) {
        var b = ((MerchantScreenAccessor) s).getTradeOfferButtons()[i];
        // The box spans x+40 to x+47 and y+6 to y+13 of its button, so x+43, y+9 lies inside it;
        // dx 6 gives x+49, past the box on the button itself. Button 0 is a left click, 1 a right
        // click.
        return s.mouseClicked(new MouseButtonEvent(b.getX() + 43 + dx, b.getY() + 9, mouseButton), false);
    }

    /** The 7x7 insides of the checkboxes drawn in the last frame. */
    List<Fill> boxes() {
        // Only 7 by 7 fills are kept, which picks the checkbox insides out of every fill recorded
        // in the last frame.
        return game.minecraft.lastFrame.ops.stream().filter(o -> o instanceof Fill f && f.x2() - f.x1() == 7
                && f.y2() - f.y1() == 7).map(o -> (Fill) o).toList();
    }

    static boolean checked(Villager v, int offer) {
        // Reads the server registry directly through makeKey of the offer alone, with no villager
        // involved, which lets the save test query a villager from a stopped game.
        return TradeCheckRegistry.isChecked(TradeCheckRegistry.makeKey(v.getOffers().get(offer)));
    }

    FakePlayerEntity fakeInTradeMode(ItemStack... items) {
        game.command("/player Bot spawn");
        FakePlayerEntity bot = FakePlayerEntity.getFakePlayers().get("Bot");
        // Items go into slots 0, 1, 2 and onward of the fake's inventory before the mode is turned
        // on.
        for (int i = 0; i < items.length; i++) bot.getInventory().setItem(i, items[i]);
        toggleTrade(bot);
        return bot;
    }

    void toggleTrade(FakePlayerEntity bot) {
        game.player.interactOn(bot, InteractionHand.MAIN_HAND, bot.position());
        // The right-click opens the fake's menu, and a pickup click on slot 14 flips trade mode,
        // so calling this twice turns it off again.
        game.player.containerMenu.clicked(14, 0, ClickType.PICKUP, game.player);
        game.player.closeContainer();
    }

    static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    @Test
    void screenSyncsAndDrawsABoxPerShownOffer() {
        game = new Main(world);
        Villager v = villager(2.5, 0.5, Items.DIRT, Items.STONE, Items.OAK_PLANKS, Items.COBBLESTONE,
                Items.APPLE, Items.BREAD, Items.COD, Items.BOW, Items.ARROW);
        MerchantScreen s = open(v);
        game.minecraft.renderFrame();
        List<Fill> boxes = boxes();
        // Nine offers exist but seven boxes are drawn, one per button shown at once; an unchecked
        // box has colour 0x44000000.
        assertEquals(7, boxes.size());
        var b0 = ((MerchantScreenAccessor) s).getTradeOfferButtons()[0];
        assertEquals(new Fill(b0.getX() + 40, b0.getY() + 6, b0.getX() + 47, b0.getY() + 13, 0x44000000), boxes.get(0));

        // A left click on the box of offer 2 checks it, and the next frame draws that box as
        // 0x88FFFFFF.
        assertTrue(click(s, 2, 0, 0));
        game.minecraft.renderFrame();
        assertEquals(0x88FFFFFF, boxes().get(2).color());
        // the server answers a toggle with a sync, so the client copy follows it
        String key2 = TradeCheckRegistry.makeKey(v.getOffers().get(2));
        assertTrue(MerchantScreenMixinClient.isChecked(key2));

        // Two scroll steps down shift the list by two, so checked offer 2 now sits in the top row
        // and offer 3 below it is unchecked.
        s.mouseScrolled(0, 0, 0, -1);
        s.mouseScrolled(0, 0, 0, -1);
        game.minecraft.renderFrame();
        boxes = boxes();
        assertEquals(7, boxes.size());
        assertEquals(0x88FFFFFF, boxes.get(0).color());
        assertEquals(0x44000000, boxes.get(1).color());

        game.player.closeContainer();
        // Reopening the screen keeps the check, since the client copy came from the server sync.
        open(v);
        game.minecraft.renderFrame();
        assertTrue(MerchantScreenMixinClient.isChecked(key2));
    }

    @Test
    void onlyALeftClickOnABoxTogglesAndIsConsumed() {
        game = new Main(world);
        Villager v = villager(2.5, 0.5, Items.DIRT, Items.STONE);
        MerchantScreen s = open(v);
        // No frame has been drawn yet, so there is no box to hit and the click simply selects
        // offer 1 without checking it.
        assertTrue(click(s, 1, 0, 0));
        assertEquals(1, s.getSelectedOffer());
        assertFalse(checked(v, 1));

        game.minecraft.renderFrame();
        assertEquals(2, boxes().size());
        // Once drawn, a box click checks offer 0 without moving the selection off offer 1.
        assertTrue(click(s, 0, 0, 0));
        assertTrue(checked(v, 0));
        assertEquals(1, s.getSelectedOffer());
        // A right click on a box is not consumed and toggles nothing, a click 6 pixels right
        // misses the box and selects offer 0, and button 3, with only two offers, consumes
        // nothing.
        assertFalse(click(s, 1, 0, 1));
        assertTrue(click(s, 0, 6, 0));
        assertEquals(0, s.getSelectedOffer());
        assertFalse(click(s, 3, 0, 0));
        assertFalse(checked(v, 1));
        assertTrue(checked(v, 0));

        assertTrue(click(s, 0, 0, 0));
        assertFalse(checked(v, 0));
    }

    @Test
    void checkedTradesAreSavedWithTheWorld() {
        game = new Main(world);
        Villager v = villager(2.5, 0.5, Items.DIRT, Items.STONE);
        MerchantScreen s = open(v);
        game.minecraft.renderFrame();
        click(s, 1, 0, 0);
        game.stop();
        assertTrue(Files.exists(world.resolve("fakeplayers/trade_checks.json")));
        // A game over another folder loads no checks; reopening the first folder restores offer 1
        // checked and offer 0 unchecked.
        game = new Main(world.resolve("other"));
        assertFalse(checked(v, 1));
        game.stop();
        game = new Main(world);
        assertTrue(checked(v, 1));
        assertFalse(checked(v, 0));
    }

    @Test
    void tradeModeWalksToTheVillagerAndTradesCheckedOffers() {
        game = new Main(world);
        Villager v = villager(8.5, 0.5, Items.DIRT, Items.STONE, Items.OAK_PLANKS);
        MerchantScreen s = open(v);
        game.minecraft.renderFrame();
        click(s, 0, 0, 0);
        click(s, 1, 0, 0);
        game.player.closeContainer();
        // The fake carries 200 dirt (three stacks of 64 plus 8), 30 stone and 64 planks; offer 0
        // costs 10 dirt, offer 1 costs 11 stone, and offer 2 is unchecked.
        FakePlayerEntity bot = fakeInTradeMode(new ItemStack(Items.DIRT, 64), new ItemStack(Items.DIRT, 64),
                new ItemStack(Items.DIRT, 64), new ItemStack(Items.DIRT, 8), new ItemStack(Items.STONE, 30),
                new ItemStack(Items.OAK_PLANKS, 64));
        assertTrue(bot.isTradeMode() && bot.isStorageMode() && bot.isActive());

        int ticks = 0;
        while (v.getOffers().get(0).getUses() == 0 && ticks++ < 400) game.tick();
        // The loop stops at the first use of offer 0 or after 400 ticks; the fake spends its first
        // 100 ticks on storage before any trade and trades from within 2.5 blocks, squared 6.25.
        assertTrue(bot.tickCount > 100, "storage has the first 100 ticks");
        assertTrue(bot.distanceToSqr(v) <= 6.25);
        // The first visit makes 12 dirt trades and 2 stone trades: 200 - 120 leaves 80 dirt, 30 -
        // 22 leaves 8 stone, and 12 + 2 gives 14 emeralds.
        assertEquals(12, v.getOffers().get(0).getUses());
        assertEquals(2, v.getOffers().get(1).getUses());
        assertEquals(0, v.getOffers().get(2).getUses());
        assertEquals(200 - 120, count(bot.getInventory(), Items.DIRT));
        assertEquals(8, count(bot.getInventory(), Items.STONE));
        assertEquals(14, count(bot.getInventory(), Items.EMERALD));

        for (int i = 0; i < 60; i++) game.tick();
        assertEquals(12, v.getOffers().get(0).getUses());
        for (int i = 0; i < 400; i++) game.tick();
        // Within 400 more ticks offer 0 reaches its 16-use limit: 4 more trades cost 40 dirt,
        // leaving 40, while 8 stone stay short of the 11 needed.
        assertEquals(16, v.getOffers().get(0).getUses());
        assertEquals(40, count(bot.getInventory(), Items.DIRT));
    }

    @Test
    void tradeResultsFillOnlyTheMainInventoryAndTheRestIsDropped() {
        game = new Main(world);
        Villager v = villager(2.5, 0.5);
        // The only offer takes 4 planks for an iron sword, so 28 planks allow 7 trades.
        v.getOffers().add(new MerchantOffer(new ItemStack(Items.OAK_PLANKS, 4), new ItemStack(Items.IRON_SWORD), 16));
        MerchantScreen s = open(v);
        game.minecraft.renderFrame();
        click(s, 0, 0, 0);
        game.player.closeContainer();
        ItemStack[] items = new ItemStack[35];
        items[0] = new ItemStack(Items.OAK_PLANKS, 28);
        // Slots 1 to 34 are filled with dirt, leaving only slot 35 free in the main inventory of
        // slots 0 to 35.
        for (int i = 1; i < 35; i++) items[i] = new ItemStack(Items.DIRT, 64);
        FakePlayerEntity bot = fakeInTradeMode(items);
        for (int i = 0; i < 400 && v.getOffers().get(0).getUses() < 7; i++) game.tick();

        assertEquals(7, v.getOffers().get(0).getUses());
        // Of 7 swords, one lands in slot 0 once its planks are spent and one in slot 35; slots 36
        // to 40 stay empty, so the other 5 are dropped near the fake.
        assertTrue(bot.getInventory().getItem(0).is(Items.IRON_SWORD) && bot.getInventory().getItem(35).is(Items.IRON_SWORD));
        for (int i = 36; i < 41; i++) assertTrue(bot.getInventory().getItem(i).isEmpty(), "slot " + i);
        assertEquals(5, bot.level().getEntities(bot, bot.getBoundingBox().inflate(3)).stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().is(Items.IRON_SWORD)).count());
    }

    @Test
    void tradeModeSkipsAVillagerWithoutProfession() {
        game = new Main(world);
        Villager v = villager(2.5, 0.5, Items.DIRT);
        MerchantScreen s = open(v);
        game.minecraft.renderFrame();
        click(s, 0, 0, 0);
        game.player.closeContainer();
        // The offer is checked first, then the villager loses its profession, and 300 ticks bring
        // no trade.
        v.setVillagerData(new VillagerData(VillagerProfession.holder(VillagerProfession.NONE), 1));
        FakePlayerEntity bot = fakeInTradeMode(new ItemStack(Items.DIRT, 64));
        for (int i = 0; i < 300; i++) game.tick();
        assertEquals(0, v.getOffers().get(0).getUses());

        v.setVillagerData(new VillagerData(VillagerProfession.holder(VillagerProfession.FARMER), 1));
        for (int i = 0; i < 300; i++) game.tick();
        // With the profession back, 6 trades of 10 dirt use 60 of the 64, leaving 4.
        assertEquals(6, v.getOffers().get(0).getUses());
        assertEquals(4, count(bot.getInventory(), Items.DIRT));
    }

    @Test
    void tradeModeStorageKeepsCheckedCostsAnd64Emeralds() {
        game = new Main(world);
        Villager v = villager(30.5, 0.5, Items.DIRT, Items.STONE);
        MerchantScreen s = open(v);
        game.minecraft.renderFrame();
        click(s, 0, 0, 0);
        game.player.closeContainer();
        BlockPos chestPos = new BlockPos(1, -60, 2);
        game.server.overworld().setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
        Container chest = (Container) game.server.overworld().getBlockEntity(chestPos);
        // The fake holds 100 emeralds, 64 dirt and 64 stone while only offer 0, costing dirt, is
        // checked; the villager stands far off at x 30.5.
        FakePlayerEntity bot = fakeInTradeMode(new ItemStack(Items.EMERALD, 64), new ItemStack(Items.EMERALD, 36),
                new ItemStack(Items.DIRT, 64), new ItemStack(Items.STONE, 64));
        for (int i = 0; i < 60; i++) game.tick();
        // Storage keeps 64 emeralds and the checked dirt, moving the other 36 emeralds and all 64
        // stone into the chest.
        assertEquals(64, count(bot.getInventory(), Items.EMERALD));
        assertEquals(64, count(bot.getInventory(), Items.DIRT));
        assertEquals(0, count(bot.getInventory(), Items.STONE));
        assertEquals(36 + 64, count(chest, Items.EMERALD) + count(chest, Items.STONE));

        // Toggling again turns trade mode off but leaves storage on, and storage then puts the
        // emeralds and dirt away as well.
        toggleTrade(bot);
        assertTrue(bot.isStorageMode() && !bot.isTradeMode());
        for (int i = 0; i < 200; i++) game.tick();
        assertEquals(0, count(bot.getInventory(), Items.EMERALD) + count(bot.getInventory(), Items.DIRT));
    }
}
