/*
 * Adds an overlay to any container screen whose title ends with the backpack suffix that fake
 * player menus use. The overlay tints chosen slots, draws the fake's health and food after the
 * title, and draws three mode buttons to the left of the panel. Mode states and status are read
 * from the integrated server's player list by the name cut from the title. With no integrated
 * server, the buttons still draw but always show off, and clicks pass through. The render hook
 * rebuilds the shared button list every frame; the click hook hit-tests that list and sends a
 * toggle payload with the fake's id and the button's mode index.
 */
package mivalor.mixins;

import java.util.ArrayList;
import java.util.List;

import mivalor.patches.FakePlayerEntity;
import mivalor.patches.ToggleModePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class FakePlayerInventoryScreenMixin {

    @Shadow
    protected int leftPos;
    @Shadow
    protected int topPos;
    @Shadow
    protected int titleLabelX;
    @Shadow
    protected int titleLabelY;

    /**
     * Holds the screen-space hit box of one mode button. The mode field is its index 0–2, in the
     * order sneak, crawl, sprint used by the states array and the labels.
     */
    @Unique
    private record ModeButton(String label, int mode, int x, int y, int w, int h) {}

    /**
     * Only the render hook fills this list and only the click hook reads it, so clicks test the
     * boxes from the latest frame. Before the first render the list is empty and every click falls
     * through.
     */
    @Unique
    private final List<ModeButton> modeButtons = new ArrayList<>();

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void renderBackpackOverlay(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        String title = screen.getTitle().getString();
        // The suffix test is the only filter, so any container screen with a title ending this way
        // gets the overlay.
        if (!title.endsWith("的背包")) return;

        Font font = Minecraft.getInstance().font;

        // Slots 1–4, 7 and 45–53 are tinted by index, as far as the menu has them.
        for (int i = 0; i < Math.min(54, screen.getMenu().slots.size()); i++) {
            Slot slot = screen.getMenu().getSlot(i);
            int x = leftPos + slot.x;
            int y = topPos + slot.y;

            // Each color is ARGB with alpha 0x44, so the fills are translucent over the slot.
            int color = switch (i) {
                case 7 -> 0x44FFFF00;         // 黄
                case 1, 2, 3, 4 -> 0x4444FF44; // 绿
                case 45, 46, 47, 48, 49, 50, 51, 52, 53 -> 0x444488FF; // 蓝
                default -> 0;
            };
            // A color of 0 marks slots that get no tint.
            if (color != 0) {
                graphics.fill(x, y, x + 16, y + 16, color);
            }
        }

        // title is "<name> 的背包"; strip the 4-character suffix
        String name = title.substring(0, title.length() - 4);
        // Without a client level the method returns before drawing status and buttons, and the
        // button list keeps the previous frame's boxes.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;

        // Status text starts 4 pixels after the end of the title label.
        int tx = leftPos + titleLabelX + font.width(screen.getTitle()) + 4;
        int ty = topPos + titleLabelY;

        // All three states start false, so the buttons show "off" unless the integrated server
        // finds this fake.
        boolean[] states = new boolean[3];
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = mc.getSingleplayerServer();
        if (server != null) {
            ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
            if (fp instanceof FakePlayerEntity fake) {
                states[0] = fake.isSneakMode();
                states[1] = fake.isCrawlMode();
                states[2] = fake.isSprintMode();

                float health = fake.getHealth();
                float maxHealth = fake.getMaxHealth();
                int food = fake.getFoodData().getFoodLevel();

                graphics.text(font, "❤", tx, ty + 1, 0xFFFF4444);
                graphics.text(font, String.format(" %.0f/%.0f", health, maxHealth), tx + font.width("❤"), ty, -1);
                // The food text starts 8 pixels after the health text. With 20 of 20 health, the
                // health text is the heart followed by " 20/20"; %.0f rounds to whole numbers.
                int afterHealth = tx + font.width("❤") + font.width(String.format(" %.0f/%.0f", health, maxHealth)) + 8;
                graphics.text(font, "🍖", afterHealth, ty + 1, 0xFFFFAA44);
                graphics.text(font, " " + food + "/20", afterHealth + font.width("🍖"), ty, -1);
            }
        }

        // The button column sits 56 pixels left of the panel and starts 18 pixels below its top.
        // Each button is 50 wide and lineHeight+4 tall with a 2-pixel gap; with a 9-pixel line the
        // tops are 0, 15 and 30 below the start.
        int bx = leftPos - 56;
        int by = topPos + 18;
        String[] labels = {"蹲下", "趴下", "疾跑"};
        // Clearing first keeps the list at exactly three boxes instead of growing every frame.
        modeButtons.clear();

        int cy = by;
        for (int i = 0; i < 3; i++) {
            String text = (states[i] ? "§a" : "§7") + labels[i] + "§r(" + (states[i] ? "§a开启" : "§7关闭") + "§r)";
            int bw = 50;
            int bh = font.lineHeight + 4;
            graphics.fill(bx, cy, bx + bw, cy + bh, 0x44000000);
            graphics.text(font, text, bx + 3, cy + 2, -1);
            modeButtons.add(new ModeButton(text, i, bx, cy, bw, bh));
            cy += bh + 2;
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(MouseButtonEvent event, boolean consumed, CallbackInfoReturnable<Boolean> cir) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        String title = screen.getTitle().getString();
        if (!title.endsWith("的背包")) return;

        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = mc.getSingleplayerServer();
        // Without an integrated server there is no fake to read an id from, so clicks go to
        // vanilla.
        if (server == null) return;

        String name = title.substring(0, title.length() - 4);
        ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
        if (fp instanceof FakePlayerEntity fake) {
            double mouseX = event.x();
            double mouseY = event.y();

            for (ModeButton btn : modeButtons) {
                // The edges are inclusive, matching the filled rectangle's bounds.
                if (mouseX >= btn.x() && mouseX <= btn.x() + btn.w() && mouseY >= btn.y() && mouseY <= btn.y() + btn.h()) {
                    // Only a request is sent; the label changes on a later frame, once the
                    // server-side state read through the integrated server has changed.
                    ClientPlayNetworking.send(
                            new ToggleModePayload(fake.getId(), btn.mode()));
                    // Returning true here keeps vanilla from also treating the click as a slot
                    // click.
                    cir.setReturnValue(true);
                    return;
                }
            }
        }
    }
}
