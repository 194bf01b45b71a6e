/*
 * Drives mimic mode, where a real player takes over a fake, through the same whole-game harness,
 * checking server state, the static client-side MimicState and what the client renders each frame.
 * Sneak-clicking a fake starts the mode; after a cooldown the player's held keys and look steer
 * the fake, and releasing sneak or leaving ends it. Extra real players come from join, whose
 * connection stores chat text and payloads in a list so a test can read what a second client was
 * sent. Look-ray gizmos and the client's click handling are both tested against whether a player's
 * latency is zero.
 */
package mivalor;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mivalor.patches.FakePlayerEntity;
import mivalor.patches.MimicPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mimic mode from the sneak-click to the client's camera, HUD and head, plus the look-ray overlay. */
class MimicTest {
    @TempDir Path world;
    Main game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
        // MimicState is static, so it is cleared after each test to keep one test's mimic session
        // from leaking into the next.
        MimicState.clear();
    }

    String chat() { return game.minecraft.gui.getChat().getMessages().toString(); }

    void ticks(int n) { for (int i = 0; i < n; i++) game.tick(); }

    FakePlayerEntity spawn(String name) {
        game.command("/player " + name + " spawn");
        // Returns null when the spawn command is refused, since the name is then missing from the
        // registry.
        return FakePlayerEntity.getFakePlayers().get(name);
    }

    Villager villager(double x, double z) {
        Villager v = new Villager(EntityType.VILLAGER, game.server.overworld());
        v.setPos(x, -60, z);
        game.server.overworld().addFreshEntity(v);
        return v;
    }

    /** A second real player; its client answers keepalives and keeps chat text and payloads in the inbox. */
    ServerPlayer join(String name, List<Object> inbox) {
        ServerPlayer p = new ServerPlayer(game.server, game.server.overworld(), new GameProfile(UUID.randomUUID(), name));
        Connection c = new Connection(PacketFlow.SERVERBOUND);
        game.server.getPlayerList().placeNewPlayer(c, p);
        // Answering keepalives lets the server measure a latency for this player; later tests rely
        // on that latency no longer being zero after some ticks, unlike a fake's.
        c.setReceiver(pk -> {
            if (pk instanceof ClientboundKeepAlivePacket k) p.connection.handleKeepAlive(k.id());
            if (pk instanceof ClientboundSystemChatPacket m) inbox.add(m.content().getString());
            // Custom payloads are decoded back into their record types, so a test can compare them
            // with equals, as releasingSneakOrLeavingEndsMimic does with MimicPayload.
            if (pk instanceof ClientboundCustomPayloadPacket m) inbox.add(PayloadTypeRegistry.clientboundPlay().decode(m.id(), m.data()));
        });
        return p;
    }

    InteractionResult click(ServerPlayer who, net.minecraft.world.entity.Entity target) {
        // Interacts with the main hand at the target's own position, the path a right-click on an
        // entity takes.
        return who.interactOn(target, MAIN_HAND, target.position());
    }

    @Test
    void sneakClickStartsMimicForItsOwnerOnly() {
        game = new Main(world);
        FakePlayerEntity bot = spawn("Bot"), bot2 = spawn("Bot2");
        List<Object> alexInbox = new ArrayList<>();
        ServerPlayer alex = join("Alex", alexInbox);

        bot2.setShiftKeyDown(true);
        // A fake sneak-clicking another fake gets FAIL and starts nothing, so only a real player
        // can become the owner.
        assertEquals(InteractionResult.FAIL, click(bot2, bot));
        assertFalse(bot.isMimicMode());

        game.player.setShiftKeyDown(true);
        // The owner's click also returns FAIL, yet it does start the session and records the
        // fake's id in MimicState.
        assertEquals(InteractionResult.FAIL, click(game.player, bot));
        assertSame(game.player, bot.getMimicTarget());
        assertEquals(bot.getId(), MimicState.getFakePlayerId());
        assertTrue(chat().contains("进入附身模式"));
        // The cooldown lasts ten ticks: still active after nine, over on the tenth.
        ticks(9);
        assertTrue(MimicState.isCoolingDown());
        game.tick();
        assertFalse(MimicState.isCoolingDown());

        // A second click by the owner only adds a chat message, and another player's sneak-click
        // is refused with a message sent to that player, leaving owner and id unchanged.
        click(game.player, bot);
        assertTrue(chat().contains("已在附身模式中"));
        alex.setShiftKeyDown(true);
        click(alex, bot);
        assertTrue(alexInbox.toString().contains("已被其他玩家占用"));
        assertSame(game.player, bot.getMimicTarget());
        assertEquals(bot.getId(), MimicState.getFakePlayerId());
    }

    @Test
    void heldKeysDriveTheFakeAfterTheCooldown() {
        game = new Main(world);
        FakePlayerEntity bot = spawn("Bot");
        bot.setItemInHand(MAIN_HAND, new ItemStack(Items.APPLE));
        Villager v = villager(0.5, 2.5);
        game.player.setPos(0.5, -60, -3.5);
        game.player.setShiftKeyDown(true);
        click(game.player, bot);
        Options keys = game.minecraft.options;
        keys.keyAttack.setDown(true);
        // Attack is held from the start, yet the villager keeps full health through the nine
        // cooldown ticks and has lost 5 health ten ticks later.
        ticks(9);
        assertEquals(20, v.getHealth(), 1e-3);
        ticks(10);
        assertEquals(15, v.getHealth(), 1e-3);

        keys.keyAttack.setDown(false);
        keys.keyUp.setDown(true);
        keys.keyJump.setDown(true);
        keys.keyUse.setDown(true);
        // The player's yaw and pitch are copied onto the fake; at yaw -90 forward points along
        // positive x, so x grows while z stays at 0.5, jump lifts y, and use starts using the held
        // apple.
        game.player.setYRot(-90);
        game.player.setXRot(-90);
        ticks(3);
        assertEquals(-90, bot.getYRot(), 1e-3);
        assertEquals(-90, bot.getXRot(), 1e-3);
        assertTrue(bot.getX() > 0.55);
        assertEquals(0.5, bot.getZ(), 1e-6);
        assertTrue(bot.getY() > -60);
        assertTrue(bot.isUsingItem());
    }

    @Test
    void releasingSneakOrLeavingEndsMimic() {
        game = new Main(world);
        FakePlayerEntity bot = spawn("Bot"), bot2 = spawn("Bot2");
        game.player.setShiftKeyDown(true);
        click(game.player, bot);
        game.minecraft.options.keyUp.setDown(true);
        ticks(3);
        // Dropping sneak ends mimic on the very next tick, clearing target, flag and MimicState
        // together.
        game.player.setShiftKeyDown(false);
        game.tick();
        assertFalse(bot.isMimicMode());
        assertNull(bot.getMimicTarget());
        assertFalse(MimicState.isActive());
        // After 20 settling ticks the fake has moved forward on z from the earlier key, then stays
        // put although keyUp is still held, so keys no longer reach it.
        ticks(20);
        double z = bot.getZ();
        ticks(5);
        assertTrue(z > 0.6);
        assertEquals(z, bot.getZ(), 1e-3);

        List<Object> inbox = new ArrayList<>();
        ServerPlayer alex = join("Alex", inbox);
        alex.setShiftKeyDown(true);
        click(alex, bot2);
        // Removing the owner from the player list ends the session on the next tick; that client
        // got exactly one start and one stop MimicPayload for the fake, in that order.
        game.server.getPlayerList().remove(alex);
        game.tick();
        assertFalse(bot2.isMimicMode());
        assertEquals(List.of(new MimicPayload(bot2.getId(), true), new MimicPayload(bot2.getId(), false)),
                inbox.stream().filter(o -> o instanceof MimicPayload).toList());
    }

    static boolean hotbarDrawn(Main game) {
        // The hotbar is recognised in the last recorded frame as a fill 182 pixels wide.
        return game.minecraft.lastFrame.ops.stream()
                .anyMatch(o -> o instanceof GuiGraphicsExtractor.Fill f && f.x2() - f.x1() == 182);
    }

    @Test
    void firstPersonMimicLooksFromTheFakeWithoutHotbarOrHead() {
        game = new Main(world);
        FakePlayerEntity bot = spawn("Bot");
        Villager v = villager(3.5, 3.5);
        game.player.setPos(0.5, -60, -5.5);
        game.player.setYRot(90);
        game.player.setXRot(10);
        game.tick();
        Camera cam = game.minecraft.gameRenderer.mainCamera();
        // Before mimic the camera sits at the player's own position.
        assertEquals(-5.5, cam.position().z, 1e-6);
        assertTrue(hotbarDrawn(game));

        game.player.setShiftKeyDown(true);
        click(game.player, bot);
        game.tick();
        Vec3 eye = bot.getEyePosition();
        // In first-person mimic the camera sits at the fake's eye shifted by -0.5 on x, yet keeps
        // the player's own yaw 90 and pitch 10; the hotbar is not drawn and only the fake's head
        // is hidden, looked up by entity id.
        assertEquals(eye.x - 0.5, cam.position().x, 1e-6);
        assertEquals(eye.y, cam.position().y, 1e-6);
        assertEquals(eye.z, cam.position().z, 1e-6);
        assertEquals(90, cam.yRot(), 1e-3);
        assertEquals(10, cam.xRot(), 1e-3);
        assertFalse(hotbarDrawn(game));
        assertFalse(game.minecraft.headVisible.get(bot.getId()));
        assertTrue(game.minecraft.headVisible.get(v.getId()));
        assertTrue(game.minecraft.headVisible.get(game.player.getId()));

        game.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        game.tick();
        // In third person the camera backs off more than 3 blocks (squared distance over 9) from
        // the eye and the fake's head is drawn again.
        assertTrue(cam.position().distanceToSqr(eye) > 9);
        assertTrue(game.minecraft.headVisible.get(bot.getId()));
    }

    @Test
    void crouchingShowsTheLookRaysOfLatencyZeroPlayers() {
        game = new Main(world);
        FakePlayerEntity sky = spawn("Sky"), ground = spawn("Ground"), mob = spawn("Mob");
        sky.setPos(10.5, -60, 0.5);
        sky.setXRot(-90);
        ground.setPos(20.5, -60, 0.5);
        ground.setXRot(90);
        mob.setPos(30.5, -60, 0.5);
        Villager v = villager(30.5, 2.5);
        ServerPlayer alex = join("Alex", new ArrayList<>());
        alex.setPos(40.5, -60, 0.5);
        ticks(20);
        // Before anyone sneaks, 20 ticks record no gizmos at all.
        assertTrue(Gizmos.recorded().isEmpty());

        game.player.setShiftKeyDown(true);
        game.tick();
        List<Object> lines = new ArrayList<>(), boxes = new ArrayList<>();
        for (Gizmos.Gizmo g : Gizmos.recorded()) {
            // Each line is reduced to its whole start x and its colour, which tells the three
            // fakes apart by where they stand.
            if (g instanceof Gizmos.Line l) lines.add((int) l.from().x + ":" + Integer.toHexString(l.color()));
            if (g instanceof Gizmos.Cuboid c) boxes.add(c.box().toString());
        }
        // Each fake gets a line in its own colour while Alex, whose answered keepalives give him a
        // non-zero latency, gets none; the cuboids mark what a ray hits, the block cell under
        // Ground, which looks down, and the villager in front of Mob, in that order.
        assertEquals(List.of("10:8000ff00", "20:80ff0000", "30:80ffff00"), lines.stream().sorted().toList());
        assertEquals(List.of(new AABB(20, -61, 0, 21, -60, 1).toString(), v.getBoundingBox().toString()), boxes);
    }

    @Test
    void clientConsumesRightClicksOnLatencyZeroPlayersOnly() {
        game = new Main(world);
        ServerPlayer alex = join("Alex", new ArrayList<>());
        // While Alex's latency is still zero the client consumes a main-hand click on him; the off
        // hand passes.
        assertEquals(InteractionResult.CONSUME, click(game.player, alex));
        assertEquals(InteractionResult.PASS, game.player.interactOn(alex, InteractionHand.OFF_HAND, Vec3.ZERO));
        ticks(20);
        // Once keepalives have given Alex a latency the click passes, and so does one on a player
        // removed from the list.
        assertEquals(InteractionResult.PASS, click(game.player, alex));
        ServerPlayer offList = join("Steve", new ArrayList<>());
        game.server.getPlayerList().remove(offList);
        assertEquals(InteractionResult.PASS, click(game.player, offList));
    }
}
