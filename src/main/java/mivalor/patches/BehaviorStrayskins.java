/*
 * Sends a queued strayskins command on an even tick once the fake's backpack is no longer being
 * viewed, choosing any or clear from strayskinsMode. The pending flag is cleared first, so each
 * request is sent once.
 */
package mivalor.patches;

/**
 * 假人 strayskins 指令行为。
 * <br>背包未被查看时下发待执行的 strayskins 指令。
 */
public class BehaviorStrayskins extends BehaviorBase {

    public BehaviorStrayskins(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (fake.tickCount % 2 != 0) return;

        // 等背包查看结束后再下发指令
        if (fake.pendingStrayskins && !fake.isBackpackViewed()) {
            fake.pendingStrayskins = false;
            fake.executeCommand(fake.strayskinsMode ? "strayskins any" : "strayskins clear");
        }
    }
}
