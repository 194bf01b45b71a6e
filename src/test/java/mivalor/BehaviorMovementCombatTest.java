/*
 * Drives a fake player through its movement and combat jobs from start to finish. Each test builds
 * a small world around the origin and spawns "Bot" with the /player command. It then right-clicks
 * the fake to open its backpack, clicks toggle slots, advances the server one tick at a time, and
 * checks health, block states, positions and inventory slots. Every test gets a fresh game in a
 * temporary world directory, and the game is stopped afterwards. The path finder and the tool and
 * armour choice are also called directly, through FakePlayerPathFinder and a small BehaviorBase
 * subclass.
 */
package mivalor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Set;

import mivalor.patches.BehaviorBase;
import mivalor.patches.FakePlayerEntity;
import mivalor.patches.FakePlayerPath;
import mivalor.patches.FakePlayerPathFinder;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The fake's movement and combat jobs, each started from the backpack toggles and run on the server's ticks.
 */
class BehaviorMovementCombatTest {
    /**
     * Backpack menu slot numbers that switch each job on; they are clicked with button 0 as a
     * PICKUP click.
     */
    static final int ATTACK = 5, BREAK = 6, USE = 8, ACTIVE = 9, FOLLOW = 10, MELEE = 11, RANGED = 12;
    /**
     * JUnit makes a new empty directory for each test, so no saved world carries over between
     * tests.
     */
    @TempDir Path world;
    Main game;
    ServerLevel level;

    @BeforeEach
    void open() {
        game = new Main(world);
        level = game.server.overworld();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** Spawns Bot where the player stands (0.5, -60, 0.5, facing +z) and clicks the toggles in its backpack. */
    FakePlayerEntity spawn(int... toggles) {
        game.command("/player Bot spawn");
        FakePlayerEntity bot = FakePlayerEntity.getFakePlayers().get("Bot");
        // The toggles are clicked while the player still stands at the fake's spawn point. The
        // player is then moved 4 blocks to -x, out of the fake's +z look ray, and put in creative
        // mode.
        toggle(bot, toggles);
        game.player.setGameMode(GameType.CREATIVE);
        game.player.setPos(-3.5, -60, 0.5);
        return bot;
    }

    void toggle(FakePlayerEntity bot, int... slots) {
        // Right-clicking the fake opens its backpack as the player's containerMenu. Slot clicks
        // only reach that menu while it is open, so closeContainer comes last.
        game.player.interactOn(bot, InteractionHand.MAIN_HAND, bot.position());
        for (int slot : slots) game.player.containerMenu.clicked(slot, 0, ClickType.PICKUP, game.player);
        game.player.closeContainer();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    void set(int x, int y, int z, Block block) {
        // Flag 3 is the usual Minecraft pair of "update neighbours" and "send to clients".
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    <T extends Entity> T add(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    static ItemStack worn(Item item) {
        ItemStack stack = new ItemStack(item);
        // Leaves a single point of durability. The tests below show that tool and weapon choice
        // passes over such a stack.
        stack.setDamageValue(stack.getMaxDamage() - 1);
        return stack;
    }

    String chat() {
        return game.minecraft.gui.getChat().getMessages().toString();
    }

    @Test
    void attackHitsTheFirstEntityOnItsLookRayOnceASecondAndTakesASword() {
        FakePlayerEntity bot = spawn(ATTACK);
        Mob near = add(new Mob(EntityType.ZOMBIE, level), 0.5, -60, 2.0);
        Mob far = add(new Mob(EntityType.ZOMBIE, level), 0.5, -60, 3.2);
        bot.getInventory().setItem(4, worn(Items.DIAMOND_SWORD));
        bot.getInventory().setItem(7, new ItemStack(Items.STONE_SWORD));
        // The first hit lands on this tick with the bare hand: 20 - 1 = 19. The sword is only
        // taken after that hit.
        game.tick();
        assertEquals(19, near.getHealth(), 1e-4); // bare hand
        assertTrue(bot.swinging);
        // At one hit a second, ticks 2 to 40 hold one more hit. The worn diamond sword is skipped,
        // so the stone sword does 1 + 4 and 19 becomes 14. The zombie at z 3.2 is behind the first
        // one on the ray and keeps 20.
        ticks(39);
        assertEquals(14, near.getHealth(), 1e-4); // one more hit, with the usable sword (1 + 4)
        assertEquals(20, far.getHealth(), 1e-4);
        assertTrue(bot.getMainHandItem().is(Items.STONE_SWORD));
    }

    @Test
    void breakMinesTheBlockInViewWithTheBestToolAndLookingAwayResets() {
        FakePlayerEntity bot = spawn(BREAK);
        BlockPos pos = new BlockPos(0, -59, 2);
        set(0, -59, 2, Blocks.STONE);
        bot.getInventory().setItem(3, new ItemStack(Items.STONE_PICKAXE));
        bot.getInventory().setItem(5, new ItemStack(Items.DIAMOND_SHOVEL));
        bot.getInventory().setItem(6, new ItemStack(Items.IRON_PICKAXE));
        // The stone sits in front of the eye line (eye at about y -58.4). The iron pickaxe wins
        // over the stone pickaxe, and the shovel is not the right tool for stone.
        ticks(4);
        assertTrue(bot.getMainHandItem().is(Items.IRON_PICKAXE));
        // Progress per tick is tool speed / hardness / 30 = 6 / 1.5 / 30 ≈ 0.133. After 4 ticks
        // that is 0.533, which shows as stage 5.
        assertEquals(5, level.getDestroyStage(pos)); // 4 ticks of 6 / 1.5 / 30
        bot.setYRot(180);
        game.tick();
        // Turning away for one tick clears the progress entirely, not only the crack stage.
        assertEquals(-1, level.getDestroyStage(pos));
        bot.setYRot(0);
        game.tick();
        // Mining starts again from zero: one tick is 0.133, which is stage 1.
        assertEquals(1, level.getDestroyStage(pos));
        ticks(7);
        // Together with the tick before, 8 ticks give 8 × 0.133 ≈ 1.07 ≥ 1, so the stone breaks
        // and its crack stage is cleared.
        assertTrue(level.getBlockState(pos).isAir());
        assertEquals(-1, level.getDestroyStage(pos));
    }

    @Test
    void useAppliesTheHeldItemToTheEntityOrBlockInViewEveryTick() {
        FakePlayerEntity bot = spawn(USE);
        set(0, -59, 4, Blocks.STONE);
        bot.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        // The boat floats in the look ray at z 2, in front of the stone at z 4.
        AbstractBoat boat = add(new AbstractBoat(EntityType.OAK_BOAT, level), 0.5, -58.6, 2.0);
        game.tick();
        // Using the boat mounts it and takes no cobblestone from the hand.
        assertSame(boat, bot.getVehicle()); // the nearer entity is used, not the block behind it
        assertEquals(64, bot.getMainHandItem().getCount());
        bot.stopRiding();
        boat.discard();
        bot.setPos(0.5, -60, 0.5);
        // The first block goes against the stone at z 3. Each next tick sees the block just
        // placed, so blocks go to z 2 and then z 1, using 3 of 64.
        ticks(3); // each tick places one block on the face in view, the last next to the fake
        for (int z = 1; z <= 3; z++) assertTrue(level.getBlockState(new BlockPos(0, -59, z)).is(Blocks.COBBLESTONE));
        assertEquals(61, bot.getMainHandItem().getCount());
    }

    @Test
    void wanderLeavesThroughADoorItClosesBehindThenStands() {
        // A pen whose only way out is a door to +z; the pen floor and the cells by the door are magma, so never a
        // wander spot, and there is no ground elsewhere on the pen's side.
        for (int x = -20; x <= 20; x++)
            for (int z = -20; z <= 4; z++)
                set(x, -61, z, x == 0 && z >= 0 || Math.abs(x) == 1 && z == 4 ? Blocks.MAGMA_BLOCK : Blocks.AIR);
        // Two-high stone walls at x ±1 for z -1..3 and a back wall at z -1 close the pen. The door
        // at z 3 is the only gap.
        for (int y = -60; y <= -59; y++) {
            for (int z = -1; z <= 3; z++) {
                set(-1, y, z, Blocks.STONE);
                set(1, y, z, Blocks.STONE);
            }
            set(0, y, -1, Blocks.STONE);
        }
        set(0, -60, 3, Blocks.OAK_DOOR);
        BlockPos door = new BlockPos(0, -60, 3);
        FakePlayerEntity bot = spawn(ACTIVE);
        boolean opened = false;
        for (int i = 0; i < 100; i++) {
            game.tick();
            // Door states are sampled every tick, because the door is open only for the short time
            // the fake passes through.
            opened |= level.getBlockState(door).getValue(BlockStateProperties.OPEN);
        }
        assertTrue(opened);
        assertFalse(level.getBlockState(door).getValue(BlockStateProperties.OPEN));
        // At the end the fake stands past the magma cells at z 4, outside the pen, with the door
        // shut behind it.
        assertTrue(bot.getZ() > 4.5, bot.toString());
        ticks(10);
        Vec3 standing = bot.position();
        ticks(85);
        // A tolerance of 0.0025 on the squared distance means the fake moved less than 0.05 blocks
        // during the 85 ticks.
        assertEquals(0, standing.distanceToSqr(bot.position()), 0.0025);
        ticks(100);
        // After its pause the fake wanders again, ending more than 0.5 blocks from where it stood.
        assertTrue(standing.distanceToSqr(bot.position()) > 0.25);
    }

    @Test
    void aPathThroughAnIronDoorLeavesItShut() {
        // No jobs are toggled; the test drives the navigation directly.
        FakePlayerEntity bot = spawn();
        BlockPos door = new BlockPos(0, -60, 2);
        for (int x = -8; x <= 8; x++) {
            set(x, -60, 2, x == 0 ? Blocks.IRON_DOOR : Blocks.STONE);
            if (x != 0) set(x, -59, 2, Blocks.STONE);
        }
        // A path is still reported through the iron door. The loop below checks that following it
        // never leaves the door open.
        assertTrue(bot.navigation.moveTo(new BlockPos(0, -60, 4)));
        for (int i = 0; i < 20; i++) {
            game.tick();
            assertFalse(level.getBlockState(door).getValue(BlockStateProperties.OPEN));
        }
    }

    @Test
    void followWalksToWithinFiveBlocksAndTeleportsFarOrAcrossDimensionsOnlyToGround() {
        FakePlayerEntity bot = spawn(FOLLOW);
        game.player.setPos(0.5, -60, 12.5);
        ticks(80);
        double d = Math.sqrt(bot.distanceToSqr(game.player));
        // The player is 12 blocks away. After 80 ticks the fake has closed in and stopped between
        // 4 and 5 blocks from the player.
        assertTrue(d > 4 && d <= 5, "distance " + d);

        game.player.setPos(40.5, -60, 0.5);
        toNextCheck(bot);
        // Forty blocks away, the next teleport check puts the fake within 1 block of the player.
        assertTrue(bot.distanceToSqr(game.player) < 1); // teleported (then a step or two on its old path)

        ServerLevel nether = game.server.getLevel(Level.NETHER);
        // The single stone block under the player's nether position (x -40.5 and z 40.5 fall in
        // block -41, 40) is the only ground there.
        nether.setBlock(new BlockPos(-41, -61, 40), Blocks.STONE.defaultBlockState(), 3);
        game.player.getAbilities().flying = true;
        game.player.teleportTo(nether, -40.5, -60, 40.5, Set.of(), 0, 0, true);
        ticks(2);
        toNextCheck(bot);
        // While the player is flying, the check leaves the fake in the overworld.
        assertSame(level, bot.level()); // the player is in the air
        game.player.getAbilities().flying = false;
        ticks(3);
        toNextCheck(bot);
        // Once the player has landed on the stone, the next check moves the fake across to the
        // nether, next to the player.
        assertSame(nether, bot.level());
        assertTrue(bot.distanceToSqr(game.player) < 1);
    }

    /** Ticks through the fake's next teleport check (every 100 of its ticks). */
    void toNextCheck(FakePlayerEntity bot) {
        // Runs at least one tick and stops on the tick where the fake's tickCount is one past a
        // multiple of 100. A check at the multiple has then already run.
        do game.tick(); while (bot.tickCount % 100 != 1);
    }

    @Test
    void pickupWalksToTheNearestItemButNotWithAFullInventory() {
        // A following fake is active but, next to its player, does not wander.
        FakePlayerEntity bot = spawn(FOLLOW);
        ItemEntity item = add(new ItemEntity(level, -1.5, -60, 3.5, new ItemStack(Items.DIRT)), -1.5, -60, 3.5);
        item.setDeltaMovement(Vec3.ZERO);
        // Fills all 36 main slots. Armour and off-hand slots stay empty, yet the fake treats this
        // as full and does not walk to the dirt.
        for (int i = 0; i < 36; i++) bot.getInventory().setItem(i, new ItemStack(Items.STONE));
        ticks(40);
        // The fake never left z 0.5, so it did not even start toward the item.
        assertEquals(0.5, bot.getZ(), 1e-6);
        assertTrue(item.isAlive());
        bot.getInventory().clearContent();
        ticks(40);
        assertTrue(item.isRemoved());
        // Once the inventory is emptied, the fake picks up the dirt into the first free slot.
        assertTrue(bot.getInventory().getItem(0).is(Items.DIRT));
    }

    @Test
    void meleeDeflectsFirstThenArmsAndHitsAtItsAttackSpeedAndStrafesWhenActive() {
        FakePlayerEntity bot = spawn(MELEE);
        Inventory inv = bot.getInventory();
        inv.setItem(2, new ItemStack(Items.STONE_SWORD));
        inv.setItem(3, new ItemStack(Items.IRON_AXE));
        inv.setItem(4, new ItemStack(Items.IRON_HELMET));
        inv.setItem(5, new ItemStack(Items.DIAMOND_CHESTPLATE));
        Monster zombie = add(new Monster(EntityType.ZOMBIE, level), 0.5, -60, 3.5);
        // The fireball is 2 blocks to -x at head height. The zombie is 3 blocks ahead on +z.
        Entity fireball = add(new Entity(EntityType.FIREBALL, level), -1.5, -59, 0.5);
        game.tick();
        // A yaw of 90 faces -x: the projectile is dealt with before the zombie, which takes no
        // damage.
        assertEquals(90, bot.getYRot(), 1); // turned to the fireball and hit it instead of the zombie
        assertTrue(bot.swinging);
        assertEquals(20, zombie.getHealth(), 1e-4);
        fireball.discard();
        // The iron axe hits for 9, so one hit takes the zombie from 20 to 11.
        ticks(43); // the axe (speed 0.9) hits every 22 ticks: at 22 so far
        assertEquals(11, zombie.getHealth(), 1e-4);
        // The chosen weapon is moved into slot 0. The helmet and chestplate have gone from main
        // slots into armour slots 39 and 38.
        assertTrue(inv.getItem(0).is(Items.IRON_AXE));
        assertTrue(inv.getItem(39).is(Items.IRON_HELMET) && inv.getItem(38).is(Items.DIAMOND_CHESTPLATE));
        game.tick();
        // The second axe hit on the next tick: 11 - 9 = 2.
        assertEquals(2, zombie.getHealth(), 1e-4);

        toggle(bot, ACTIVE);
        double x = bot.getX();
        game.tick();
        // Turning on ACTIVE adds about 0.14 blocks of sideways movement per tick while fighting.
        // The zombie also dies on this tick.
        assertEquals(0.14, Math.abs(bot.getX() - x), 0.02); // sideways while it fights
        assertFalse(zombie.isAlive());
    }

    @Test
    void meleeTargetsOnlyMonstersInSightWithinEightOrMobsFightingAPlayer() {
        game.player.setGameMode(GameType.CREATIVE); // the fake too, so no monster comes at it
        FakePlayerEntity bot = spawn(MELEE);
        // A plain Mob, not a Monster, 2 blocks to +x. It only becomes a target once it fights a
        // player.
        Mob mob = add(new Mob(EntityType.ZOMBIE, level), 2.5, -60, 0.5);
        // Excluded as targets are the warden, the zombie behind the two-high stone at z 2, and the
        // zombie 9 blocks away, past the 8-block range.
        add(new Warden(EntityType.WARDEN, level), -1.5, -60, 2.5);
        add(new Monster(EntityType.ZOMBIE, level), 0.5, -60, 3.5);
        set(0, -60, 2, Blocks.STONE);
        set(0, -59, 2, Blocks.STONE);
        add(new Monster(EntityType.ZOMBIE, level), -8.5, -60, 0.5);
        ticks(9);
        assertFalse(bot.behaviorMelee.hasTarget());
        mob.setTarget(game.player);
        ticks(8);
        assertTrue(bot.behaviorMelee.hasTarget());
        // A yaw of -90 faces +x, toward the mob that now targets the player.
        assertEquals(-90, bot.getYRot(), 1);
    }

    @Test
    void rangedDrawsAimsBallisticallyAndPausesToMeleeUntilItHasArrowsAgain() {
        FakePlayerEntity bot = spawn(RANGED);
        Monster zombie = add(new Monster(EntityType.ZOMBIE, level), 0.5, -60, 20.5);
        Inventory inv = bot.getInventory();
        inv.setItem(5, new ItemStack(Items.BOW));
        inv.setItem(9, new ItemStack(Items.ARROW, 3));
        // The bow is drawn on ticks 1–20 and released on tick 21, using one of the 3 arrows.
        ticks(21); // drawn for 20 ticks, then released
        assertTrue(bot.getMainHandItem().is(Items.BOW));
        assertEquals(2, inv.getItem(9).getCount());
        // Arrow at 3 blocks a tick, gravity 0.05: the low arc through the zombie's eyes.
        double x = zombie.getZ() - bot.getZ(), tan = Math.tan(Math.toRadians(-bot.getXRot()));
        // This is projectile height at distance x for speed v = 3 and gravity g = 0.05: x·tanθ −
        // g·x²·(1 + tan²θ) / (2v²), with 2v² = 18. The negated pitch is the elevation angle,
        // because Minecraft pitch is negative upward.
        assertEquals(zombie.getEyeY() - bot.getEyeY(), x * tan - 0.05 * x * x * (1 + tan * tan) / 18, 1e-3);

        inv.setItem(9, ItemStack.EMPTY);
        ticks(20);
        // With no arrows, ranged pauses within 20 ticks and melee mode is switched on; the chat
        // shows the matching notice.
        assertTrue(bot.isRangedPaused() && bot.isMeleeMode());
        assertTrue(chat().contains("远程已暂停"));
        inv.setItem(9, new ItemStack(Items.ARROW, 3));
        ticks(20);
        assertFalse(bot.isRangedPaused());
        assertTrue(chat().contains("远程已恢复"));
        ticks(25); // the drawn bow is let go at its feet, then it aims and shoots again
        // Two of the 3 new arrows are spent: the draw let go at its feet and one aimed shot. The
        // pitch ends just above level, between 0 and 10 degrees up.
        assertEquals(1, inv.getItem(9).getCount());
        assertTrue(bot.getXRot() < 0 && bot.getXRot() > -10);
    }

    @Test
    void pathFinderKeepsOutOfHazardsAndClimbsLadders() {
        BlockPos start = new BlockPos(0, -60, 0), goal = new BlockPos(8, -60, 0);
        // hazard, its y, and how far around it (in x and z) the walk at y -60 must keep off
        Object[][] hazards = {{Blocks.FIRE, -60, 0}, {Blocks.CACTUS, -60, 0}, {Blocks.LAVA, -61, 1}, {Blocks.NETHER_PORTAL, -60, 3}};
        for (Object[] h : hazards) {
            set(4, (int) h[1], 0, (Block) h[0]);
            // The same start, goal and arguments are used for every hazard, so only the hazard
            // block changes between runs.
            FakePlayerPath path = FakePlayerPathFinder.findPath(level, start, goal, 64, true);
            assertNotNull(path, h[0].toString());
            for (; !path.isDone(); path.advance()) {
                Vec3 p = path.getNextPos();
                // Walks the returned path node by node and fails on any y -60 node within the
                // hazard's square radius around (4.5, 0.5).
                assertFalse(p.y == -60 && Math.abs(p.x - 4.5) <= (int) h[2] && Math.abs(p.z - 0.5) <= (int) h[2], h[0] + " " + p);
            }
            set(4, (int) h[1], 0, (int) h[1] == -61 ? Blocks.GRASS_BLOCK : Blocks.AIR);
        }
        // A three-block tower: its top is reached only up the ladder beside it.
        for (int y = -60; y <= -58; y++) {
            set(1, y, 0, Blocks.STONE);
            set(0, y, 0, Blocks.LADDER);
        }
        BlockPos top = new BlockPos(1, -57, 0);
        // The tower top at y -57 is reachable only by climbing the ladder column at x 0.
        assertNotNull(FakePlayerPathFinder.findPath(level, new BlockPos(-1, -60, 0), top, 64, true));
        for (int y = -60; y <= -58; y++) set(0, y, 0, Blocks.AIR);
        // With the ladders gone, the same search returns null instead of a path.
        assertNull(FakePlayerPathFinder.findPath(level, new BlockPos(-1, -60, 0), top, 64, true));
    }

    @Test
    void toolAndArmourChoice() {
        FakePlayerEntity bot = spawn();
        Inventory inv = bot.getInventory();
        // A local subclass that exposes the protected tool and armour helpers. Its tick does
        // nothing, so only the explicit calls act.
        class Probe extends BehaviorBase {
            Probe() { super(bot); }
            @Override public void tick() {}
            void tool(BlockPos pos) { equipBestToolForBlock(level.getBlockState(pos), pos); }
            void armour() { equipBestArmor(); }
        }
        Probe probe = new Probe();
        // The fastest usable tool for the block; worn ones are passed over.
        set(0, -60, 5, Blocks.STONE);
        inv.setItem(0, new ItemStack(Items.DIAMOND_SHOVEL));
        inv.setItem(1, worn(Items.DIAMOND_PICKAXE));
        inv.setItem(2, new ItemStack(Items.STONE_PICKAXE));
        probe.tool(new BlockPos(0, -60, 5));
        // The shovel is the wrong tool, and the diamond pickaxe has one use left and is passed
        // over, so the stone pickaxe wins. It is swapped into slot 0, and the shovel goes to the
        // pickaxe's old slot 2.
        assertTrue(inv.getItem(0).is(Items.STONE_PICKAXE));
        assertTrue(inv.getItem(2).is(Items.DIAMOND_SHOVEL));

        // Each slot takes the most armour, toughness breaking ties; worse pieces are left where they are.
        inv.clearContent();
        inv.setItem(39, new ItemStack(Items.IRON_HELMET));
        inv.setItem(38, new ItemStack(Items.DIAMOND_CHESTPLATE));
        inv.setItem(2, new ItemStack(Items.DIAMOND_HELMET));
        inv.setItem(3, new ItemStack(Items.NETHERITE_HELMET));
        inv.setItem(4, new ItemStack(Items.IRON_CHESTPLATE));
        inv.setItem(5, new ItemStack(Items.IRON_BOOTS));
        probe.armour();
        // The netherite helmet beats iron and diamond. It is swapped into slot 39, and the iron
        // helmet takes its old slot 3, while the diamond helmet stays in slot 2.
        assertTrue(inv.getItem(39).is(Items.NETHERITE_HELMET) && inv.getItem(3).is(Items.IRON_HELMET));
        assertTrue(inv.getItem(38).is(Items.DIAMOND_CHESTPLATE) && inv.getItem(4).is(Items.IRON_CHESTPLATE));
        // The iron boots fill the empty feet slot 36. The leggings slot 37 stays empty because
        // there are no leggings.
        assertTrue(inv.getItem(37).isEmpty() && inv.getItem(36).is(Items.IRON_BOOTS));
    }
}
