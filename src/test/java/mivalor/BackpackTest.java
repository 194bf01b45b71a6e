/*
 * Each test drives a game session. spawn builds a Main over a temporary world folder, runs /player
 * Bot spawn and returns the fake from fakePlayersMap, and stop ends the session after every test.
 * The tests act as the local player or as a second joined player, then check the fake's inventory,
 * mode flags, pose, experience and health, and the fill and text operations of the last drawn
 * frame.
 */
package mivalor;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.*;

import mivalor.patches.FakePlayerEntity;
import mivalor.patches.FakePlayerInventoryMenu;
import mivalor.patches.ToggleModePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The backpack menu and its toggles, the client screen's overlays and mode buttons, and the experience drain.
 */
class BackpackTest {
    /**
     * JUnit gives every test a new empty directory, so each spawn starts in a fresh world.
     */
    @TempDir Path world;
    Main game;

    @AfterEach
    void stop() {
        // game is still null if a test fails before spawn, hence the check.
        if (game != null) game.stop();
    }

    FakePlayerEntity spawn() {
        game = new Main(world);
        game.command("/player Bot spawn");
        return FakePlayerEntity.getFakePlayers().get("Bot");
    }

    static InteractionResult open(Player p, FakePlayerEntity fake) {
        // A main-hand interaction at the fake's own position; the result shows whether the
        // backpack opened for that player.
        return p.interactOn(fake, InteractionHand.MAIN_HAND, fake.position());
    }

    String chat() {
        return game.minecraft.gui.getChat().getMessages().toString();
    }

    void click(int slot, int button) {
        // Uses PICKUP clicks, where button 0 is left and 1 is right. Clicking one slot and then
        // another moves the picked-up stack.
        game.player.containerMenu.clicked(slot, button, ClickType.PICKUP, game.player);
    }

    @Test
    void backpackMapsTheFakesInventoryForOneViewerInReach() {
        FakePlayerEntity bot = spawn();
        Inventory inv = bot.getInventory();
        inv.setItem(39, new ItemStack(Items.IRON_SWORD));
        inv.setItem(40, new ItemStack(Items.TOTEM_OF_UNDYING));
        inv.setItem(0, new ItemStack(Items.BREAD, 3));
        inv.setItem(2, new ItemStack(Items.STONE, 4));
        inv.setItem(5, new ItemStack(Items.DIRT, 10));
        inv.setItem(6, new ItemStack(Items.STONE, 4));
        inv.setItem(20, new ItemStack(Items.STONE, 5));
        inv.setItem(30, new ItemStack(Items.DIRT, 60));
        inv.setItem(12, new ItemStack(Items.STONE, 7));
        // CONSUME means the backpack opened for this player.
        assertEquals(InteractionResult.CONSUME, open(game.player, bot));
        game.tick();

        FakePlayerInventoryMenu menu = assertInstanceOf(FakePlayerInventoryMenu.class, game.player.containerMenu);
        assertEquals("Bot 的背包", assertInstanceOf(ContainerScreen.class, game.minecraft.screen).getTitle().getString());
        // 90 slots are the 54 backpack slots plus the viewer's 27 inventory and 9 hotbar slots.
        assertEquals(90, menu.slots.size());
        assertTrue(bot.isBackpackViewed());
        // Slot 0 holds a head button, slot 1 shows inventory 39 and slot 7 shows inventory 40. The
        // fake's hotbar fills menu 45 to 53, so inventory 0 appears at 45.
        assertTrue(menu.getSlot(0).getItem().is(Items.PLAYER_HEAD));
        assertTrue(menu.getSlot(1).getItem().is(Items.IRON_SWORD));
        assertTrue(menu.getSlot(7).getItem().is(Items.TOTEM_OF_UNDYING));
        assertTrue(menu.getSlot(45).getItem().is(Items.BREAD));
        // Hotbar 1-8 merged in place (unsorted), main inventory merged and sorted.
        assertEquals(8, menu.getSlot(46).getItem().getCount());
        // Stone 4 and 4 from inventory 2 and 6 became 8 at menu 46 with dirt after it at 47, and
        // inventory 6 is left empty.
        assertTrue(menu.getSlot(47).getItem().is(Items.DIRT));
        assertTrue(inv.getItem(6).isEmpty());
        // Dirt 60 from inventory 30 and stone 5 and 7 from inventory 20 and 12 are merged and
        // sorted with dirt first, giving dirt at 18 and 12 stone at 19.
        assertTrue(menu.getSlot(18).getItem().is(Items.DIRT));
        assertEquals(12, menu.getSlot(19).getItem().getCount());
        assertTrue(inv.getItem(20).isEmpty() && inv.getItem(30).isEmpty());

        // Moves the sword from menu 1 (inventory 39) to menu 44, which is inventory 35.
        click(1, 0);
        click(44, 0);
        assertTrue(inv.getItem(39).isEmpty());
        assertTrue(inv.getItem(35).is(Items.IRON_SWORD));
        // Moves the bread from menu 45 to 53, that is from inventory 0 to 8.
        click(45, 0);
        click(53, 0);
        assertTrue(inv.getItem(0).isEmpty());
        assertEquals(3, inv.getItem(8).getCount());

        List<String> alexChat = new ArrayList<>();
        // A second player joins through a Connection whose receiver records every packet as text,
        // so the refusal message can be found in alexChat.
        ServerPlayer alex = new ServerPlayer(game.server, game.server.overworld(), new GameProfile(UUID.randomUUID(), "Alex"));
        alex.setPos(0.5, -60, 3.5);
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        connection.setReceiver(p -> alexChat.add(p.toString()));
        game.server.getPlayerList().placeNewPlayer(connection, alex);
        // FAIL, because the local player still has the backpack open and only one viewer is
        // allowed at a time.
        assertEquals(InteractionResult.FAIL, open(alex, bot));
        assertNull(alex.containerMenu);
        assertTrue(alexChat.toString().contains("背包已被其他玩家打开"), alexChat.toString());

        // Closing the screen closes the menu, whose removed clears the viewed flag.
        game.minecraft.setScreen(null);
        assertNull(game.player.containerMenu);
        assertFalse(bot.isBackpackViewed());
        assertEquals(InteractionResult.CONSUME, open(alex, bot));
        game.tick();
        assertNotNull(alex.containerMenu);
        // Moved from z 3.5 to 9.5, six blocks further; after one tick the menu is closed and the
        // backpack is free again.
        alex.setPos(0.5, -60, 9.5);
        game.tick();
        assertNull(alex.containerMenu);
        assertFalse(bot.isBackpackViewed());

        alex.setPos(0.5, -60, 3.5);
        open(alex, bot);
        // Leaving the server also closes the menu and frees the backpack.
        game.server.getPlayerList().remove(alex);
        assertNull(alex.containerMenu);
        assertFalse(bot.isBackpackViewed());

        assertEquals(InteractionResult.CONSUME, open(game.player, bot));
        // Killing the fake closes the viewer's menu by the next tick.
        bot.kill();
        game.tick();
        assertNull(game.player.containerMenu);
    }

    @Test
    void toggleSlotsFlipModesWithTheirSideEffects() {
        FakePlayerEntity bot = spawn();
        game.player.setPos(2.5, -60, 0.5);
        Villager villager = new Villager(EntityType.VILLAGER, bot.level());
        villager.setPos(0.5, -60, 2.5);
        bot.level().addFreshEntity(villager);
        // The stone at z 4 gives the later use click a block to place dirt against, so the dirt
        // lands at z 3.
        bot.level().setBlock(new BlockPos(0, -59, 4), Blocks.STONE.defaultBlockState(), 3);
        bot.getInventory().setItem(0, new ItemStack(Items.DIRT, 5));
        open(game.player, bot);
        float health = villager.getHealth();

        // A left click on 6 followed by a right click on 5 ends with attack on and break off. Slot
        // 5 then shows STRUCTURE_VOID, slot 6 shows BARRIER, and no click leaves an item on the
        // cursor.
        click(6, 0);
        click(5, 1);
        assertTrue(bot.isAttackMode());
        assertFalse(bot.isBreakMode());
        var menu = game.player.containerMenu;
        assertTrue(menu.getSlot(5).getItem().is(Items.STRUCTURE_VOID));
        assertTrue(menu.getSlot(6).getItem().is(Items.BARRIER));
        assertTrue(menu.getCarried().isEmpty());
        for (int i = 0; i < 25; i++) game.tick();
        assertEquals(health, villager.getHealth(), "behaviours pause while the backpack is open");
        click(5, 0);
        assertFalse(bot.isAttackMode());
        assertTrue(villager.getHealth() < health, "turning attack off lands a last hit");
        assertTrue(chat().contains("攻击（关闭）"), chat());

        BlockPos front = new BlockPos(0, -59, 3);
        // The first click turns use on but places nothing while the menu is open. The second turns
        // it off and places one dirt, so the stack drops from 5 to 4.
        click(8, 0);
        assertTrue(bot.level().getBlockState(front).isAir());
        click(8, 0);
        assertTrue(bot.level().getBlockState(front).is(Blocks.DIRT), "turning use off uses once");
        assertEquals(4, bot.getInventory().getItem(0).getCount());

        // Slot 10 makes the fake follow the clicking player and marks it active. Slot 9 clears
        // follow, active and the followed UUID together.
        click(10, 0);
        assertTrue(bot.isFollowMode() && bot.isActive());
        assertEquals(game.player.getUUID(), bot.getFollowingUUID());
        assertTrue(chat().contains("跟随（Player）"), chat());
        click(9, 0);
        assertFalse(bot.isActive() || bot.isFollowMode());
        assertNull(bot.getFollowingUUID());

        // Slot 14 turns on trade together with storage and active, and slot 13 clears both modes.
        click(14, 0);
        assertTrue(bot.isTradeMode() && bot.isStorageMode() && bot.isActive());
        click(13, 0);
        assertFalse(bot.isStorageMode() || bot.isTradeMode());

        // Both ranged flags are set directly, so the next click shows that slot 12 clears the
        // paused flag too.
        bot.setRangedMode(true);
        bot.setRangedPaused(true);
        click(12, 0);
        assertFalse(bot.isRangedMode() || bot.isRangedPaused());

        // Slot 16 and 17 form a pair with the same on and off icons as slots 5 and 6.
        click(16, 0);
        assertTrue(menu.getSlot(16).getItem().is(Items.STRUCTURE_VOID));
        assertTrue(menu.getSlot(17).getItem().is(Items.BARRIER));

        // A left click on slot 0 sets both strayskins flags. A right click clears strayskinsMode
        // but leaves pendingStrayskins set, and the head stays in its slot.
        click(0, 0);
        assertTrue(bot.pendingStrayskins && bot.strayskinsMode);
        click(0, 1);
        assertTrue(bot.pendingStrayskins);
        assertFalse(bot.strayskinsMode);
        assertTrue(menu.getCarried().isEmpty());
        assertTrue(menu.getSlot(0).getItem().is(Items.PLAYER_HEAD));
    }

    @Test
    void toggleModePayloadFlipsSneakCrawlAndSprint() {
        FakePlayerEntity bot = spawn();
        // Mode 0 sets the sneak flag and the shift state at once, before any tick.
        ClientPlayNetworking.send(new ToggleModePayload(bot.getId(), 0));
        assertTrue(bot.isSneakMode() && bot.isShiftKeyDown());
        ClientPlayNetworking.send(new ToggleModePayload(bot.getId(), 1));
        ClientPlayNetworking.send(new ToggleModePayload(bot.getId(), 2));
        // Pose and sprinting are applied in tick, so a tick must run before checking. Crawl shows
        // as SWIMMING even though sneak is still on.
        game.tick();
        assertEquals(Pose.SWIMMING, bot.getPose());
        assertTrue(bot.isSprinting());
        // Sending modes 0 and 1 again turns sneak and crawl off; mode 2 is not sent, so sprint
        // stays on.
        ClientPlayNetworking.send(new ToggleModePayload(bot.getId(), 0));
        ClientPlayNetworking.send(new ToggleModePayload(bot.getId(), 1));
        assertFalse(bot.isSneakMode() || bot.isShiftKeyDown() || bot.isCrawlMode());
        assertTrue(bot.isSprintMode());
    }

    @Test
    void crouchAttackDrainsExperienceIntoOrbsWithoutDamage() {
        FakePlayerEntity bot = spawn();
        game.player.setPos(3.5, -60, 0.5);
        // From level 5, progress 0.5 and 70 total points, the crouch attack drops orbs worth 35
        // and sets all three values to zero.
        bot.experienceLevel = 5;
        bot.experienceProgress = 0.5F;
        bot.totalExperience = 70;
        // A tick has to see the sneak before the attack counts as a crouch attack.
        game.player.setShiftKeyDown(true);
        game.tick();
        float health = bot.getHealth();
        game.player.attack(bot);

        AABB all = new AABB(-48, -64, -48, 48, 0, 48);
        int sum = 0;
        for (var e : bot.level().getEntities(null, all, e -> e instanceof ExperienceOrb)) sum += ((ExperienceOrb) e).getValue();
        assertEquals(35, sum);
        assertEquals(0, bot.experienceLevel + bot.totalExperience);
        assertEquals(0, bot.experienceProgress);
        assertEquals(health, bot.getHealth());
        game.tick();
        // After a tick the local player has collected all 35 points.
        assertEquals(35, game.player.totalExperience, "orbs drop at the attacker");

        // A second crouch attack, with nothing left to drain, drops no orbs and still deals no
        // damage.
        game.player.attack(bot);
        assertEquals(health, bot.getHealth());
        assertTrue(bot.level().getEntities(null, all, e -> e instanceof ExperienceOrb).isEmpty());

        // Once sneaking stops and a tick passes, the same attack deals damage.
        game.player.setShiftKeyDown(false);
        game.tick();
        game.player.attack(bot);
        assertTrue(bot.getHealth() < health);
    }

    @Test
    void screenTintsSlotsShowsStatsAndSendsModeButtons() {
        FakePlayerEntity bot = spawn();
        bot.setHealth(15);
        open(game.player, bot);
        game.tick();
        var screen = (ContainerScreen) game.minecraft.screen;
        List<Object> ops = game.minecraft.lastFrame.ops.stream().map(o -> (Object) o).toList();
        // The fill with colour 0xFFC6C6C6 is taken as the background, and slot tints are matched
        // by their offset from its corner.
        Fill bg = (Fill) ops.stream().filter(o -> o instanceof Fill f && f.color() == 0xFFC6C6C6).findFirst().orElseThrow();
        Map<Integer, Integer> tints = new TreeMap<>();
        for (int i = 0; i < 54; i++) {
            var slot = screen.getMenu().getSlot(i);
            for (Object o : ops)
                if (o instanceof Fill f && f.x1() == bg.x1() + slot.x && f.y1() == bg.y1() + slot.y) tints.put(i, f.color());
        }
        // Expected tints are 0x4444FF44 on slots 1 to 4, 0x44FFFF00 on slot 7 and 0x444488FF on 45
        // to 53; every other backpack slot has no tint.
        Map<Integer, Integer> expected = new TreeMap<>(Map.of(1, 0x4444FF44, 2, 0x4444FF44, 3, 0x4444FF44, 4, 0x4444FF44, 7, 0x44FFFF00));
        for (int i = 45; i <= 53; i++) expected.put(i, 0x444488FF);
        assertEquals(expected, tints);

        Text title = text(ops, "Bot 的背包");
        Text heart = text(ops, "❤");
        // The heart is drawn 4 pixels after the end of the title, the health 15/20 follows it, and
        // hunger 20/20 follows the food icon.
        assertEquals(title.x() + game.minecraft.font.width("Bot 的背包") + 4, heart.x());
        assertTrue(text(ops, " 15/20").x() > heart.x());
        assertTrue(text(ops, " 20/20").x() > text(ops, "🍖").x());

        Text sneak = text(ops, "§7蹲下§r(§7关闭§r)");
        // Clicking where a label was drawn presses that mode button, and true means the screen
        // handled the click.
        assertTrue(screen.mouseClicked(new MouseButtonEvent(sneak.x(), sneak.y(), 0), false));
        Text sprint = text(ops, "§7疾跑§r(§7关闭§r)");
        assertTrue(screen.mouseClicked(new MouseButtonEvent(sprint.x(), sprint.y(), 0), false));
        assertTrue(bot.isSneakMode() && bot.isSprintMode());
        assertFalse(bot.isCrawlMode());
        game.tick();
        ops = game.minecraft.lastFrame.ops.stream().map(o -> (Object) o).toList();
        // After the press the labels are drawn in their on form for sneak and still off for crawl.
        text(ops, "§a蹲下§r(§a开启§r)");
        text(ops, "§7趴下§r(§7关闭§r)");

        // An ordinary six-row chest with another title: the old label position is not a button,
        // sneak stays on, and no tint, mode label or heart is drawn.
        game.player.openMenu(new SimpleMenuProvider((id, inv, p) -> ChestMenu.sixRows(id, inv, new SimpleContainer(54)),
                Component.literal("Bot 的箱子")));
        game.tick();
        var chest = (ContainerScreen) game.minecraft.screen;
        assertEquals("Bot 的箱子", chest.getTitle().getString());
        assertFalse(chest.mouseClicked(new MouseButtonEvent(sneak.x(), sneak.y(), 0), false));
        assertTrue(bot.isSneakMode());
        // >>> 24 takes the alpha byte, so this rejects any fill with alpha 0x44.
        assertTrue(game.minecraft.lastFrame.ops.stream().noneMatch(o -> o instanceof Fill f && f.color() >>> 24 == 0x44
                || o instanceof Text t && (t.text().contains("蹲下") || t.text().equals("❤"))));

        // A one-row chest renamed to the backpack title: 45 slots, tinted as far as they go.
        game.player.openMenu(new SimpleMenuProvider((id, inv, p) -> ChestMenu.oneRow(id, inv, new SimpleContainer(9)),
                Component.literal("Bot 的背包")));
        game.tick();
        assertTrue(game.minecraft.lastFrame.ops.stream().anyMatch(o -> o instanceof Fill f && f.color() == 0x44FFFF00));
    }

    /**
     * Returns the first drawn text equal to s, and fails with the whole op list when it is
     * missing.
     */
    static Text text(List<Object> ops, String s) {
        return (Text) ops.stream().filter(o -> o instanceof Text t && t.text().equals(s)).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + s + " in " + ops));
    }
}
