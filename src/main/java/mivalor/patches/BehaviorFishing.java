/*
 * Runs an auto-fishing loop for a fake player holding a rod whenever it is not active. A bite
 * flagged through setFishBite is reeled in on the next run, followed by 5 runs of cooldown. With
 * no hook out, the fake casts from the main hand and waits 10 runs. The active flag records
 * whether the mode has been announced on, and broadcast tells every real player when it turns on
 * or off.
 */
package mivalor.patches;

import mivalor.utils.Messenger;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class BehaviorFishing extends BehaviorBase {
    private boolean active;
    /**
     * Set from outside; the next run past the cooldown consumes it.
     */
    private boolean fishBite;
    private int cooldown;

    public BehaviorFishing(FakePlayerEntity fake) {
        super(fake);
    }

    public void setFishBite() {
        this.fishBite = true;
    }

    @Override
    public void tick() {
        // Runs only on even ticks, so a cooldown of 5 lasts 10 game ticks and 10 lasts 20.
        if (fake.tickCount % 2 != 0) return;
        if (fake.isActive()) {
            // When the fake is active, the mode is cleared without any message, and it is
            // announced again once a hook is seen.
            active = false;
            return;
        }

        if (!hasFishingRod()) {
            if (active) {
                active = false;
                broadcast("w ：", "y 已关闭自动钓鱼");
            }
            return;
        }

        boolean hasHook = fake.fishing != null;
        if (!active && hasHook) {
            active = true;
            broadcast("w ：已开启自动钓鱼");
        }

        if (cooldown > 0) {
            cooldown--;
            return;
        }

        // Reel in on a bite
        if (fishBite) {
            fishBite = false;
            // Reeling uses whichever hand holds the rod, preferring the main hand; recasting below
            // uses only the main hand.
            InteractionHand rodHand = fake.getMainHandItem().is(Items.FISHING_ROD)
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            fake.gameMode.useItem(fake, fake.level(), fake.getItemInHand(rodHand), rodHand);
            cooldown = 5;
            return;
        }

        // Recast when no hook is out
        if (!hasHook) {
            ItemStack hand = fake.getMainHandItem();
            if (hand.is(Items.FISHING_ROD)) {
                fake.gameMode.useItem(fake, fake.level(), hand,
                    InteractionHand.MAIN_HAND);
            }
            // The cooldown is set even when no rod was in the main hand to cast.
            cooldown = 10;
        }
    }

    private boolean hasFishingRod() {
        return fake.getMainHandItem().is(Items.FISHING_ROD)
            || fake.getOffhandItem().is(Items.FISHING_ROD);
    }

    /**
     * Prefixes two parts naming the fake and sends the message to each player who is not a
     * FakePlayerEntity. Does nothing without a level or server.
     */
    private void broadcast(Object... parts) {
        Level level = fake.level();
        if (level == null || level.getServer() == null) return;
        Object[] args = new Object[parts.length + 2];
        args[0] = "c 假人";
        args[1] = "c " + fake.getGameProfile().name();
        System.arraycopy(parts, 0, args, 2, parts.length);
        Component msg = Messenger.c(args);
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            if (!(p instanceof FakePlayerEntity)) {
                p.sendSystemMessage(msg);
            }
        }
    }
}
