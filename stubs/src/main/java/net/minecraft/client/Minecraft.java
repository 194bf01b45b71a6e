// Stand-in for Minecraft's Minecraft client: the integrated game's client side (local player, level view, frame, screen).
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final double VIEW_DISTANCE = 192;
    private static Minecraft instance;

    public Player player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Hud gui = new Hud();
    public Screen screen;
    public int guiWidth = 427, guiHeight = 240;
    public double mouseX, mouseY;
    public GuiGraphicsExtractor lastFrame;
    public final Map<Integer, Boolean> headVisible = new HashMap<>();
    private final IntegratedServer server;
    private final ServerPlayer localPlayer;
    private final ClientPacketListener connection = new ClientPacketListener(this);
    private final LivingEntityRenderer entityRenderer = new LivingEntityRenderer();
    private final HumanoidModel<HumanoidRenderState> humanoidModel = new HumanoidModel<>();
    private final HumanoidRenderState renderState = new HumanoidRenderState();

    public Minecraft(IntegratedServer server, ServerPlayer localPlayer) {
        this.server = server;
        this.localPlayer = localPlayer;
        this.player = localPlayer;
        this.level = new ClientLevel(localPlayer.level());
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() { return connection; }

    public IntegratedServer getSingleplayerServer() { return server; }

    public void tick() {
        if (level.dimension() != localPlayer.level().dimension()) level = new ClientLevel(localPlayer.level());
        if (screen instanceof AbstractContainerScreen<?> s && player.containerMenu != s.getMenu()) {
            screen = null;
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void renderFrame() {
        // The partial tick is always 1 here, while the game passes the fraction of the tick
        // elapsed, which changes from frame to frame.
        DeltaTracker delta = DeltaTracker.of(1.0f);
        Camera camera = gameRenderer.mainCamera();
        camera.update(delta);
        Gizmos.clear();
        LevelRenderEvents.BEFORE_GIZMOS.invoker().beforeGizmos(new LevelRenderEvents.Context(camera, delta));
        headVisible.clear();
        Vec3 c = camera.position();
        // Entities come from a fixed 192-block cube around the camera, while the game limits them
        // by its render-distance option and the view frustum.
        AABB view = new AABB(c.x - VIEW_DISTANCE, c.y - VIEW_DISTANCE, c.z - VIEW_DISTANCE, c.x + VIEW_DISTANCE, c.y + VIEW_DISTANCE, c.z + VIEW_DISTANCE);
        for (Entity e : level.getEntities(null, view, e -> e instanceof LivingEntity)) {
            entityRenderer.extractRenderState((LivingEntity) e, renderState, delta.getGameTimeDeltaPartialTick(true));
            humanoidModel.setupAnim(renderState);
            headVisible.put(e.getId(), humanoidModel.head.visible);
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        gui.extractRenderState(graphics, delta);
        if (screen != null) screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, delta.getGameTimeDeltaPartialTick(true));
        lastFrame = graphics;
    }

    public void setScreen(Screen screen) {
        Screen old = this.screen;
        // A null screen is simply cleared here, while the game shows the title screen when no
        // level is loaded or the death screen when the player is dead.
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(guiWidth, guiHeight);
    }
}
