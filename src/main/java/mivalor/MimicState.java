/*
 * Holds the client's mimic state. An id of -1 means inactive, and any id of 0 or more means
 * active. Setting an id starts a 10-tick cooldown, which the client tick handler counts down once
 * per tick; clear resets the id and the cooldown together.
 */
package mivalor;

public class MimicState {
    private static int fakePlayerId = -1;
    private static int cooldown = 0;

    public static void setFakePlayerId(int id) {
        fakePlayerId = id;
        cooldown = 10;
    }

    public static int getFakePlayerId() {
        return fakePlayerId;
    }

    public static boolean isActive() {
        return fakePlayerId >= 0;
    }

    public static void clear() {
        fakePlayerId = -1;
        cooldown = 0;
    }

    public static boolean isCoolingDown() {
        return cooldown > 0;
    }

    public static void tickCooldown() {
        if (cooldown > 0) cooldown--;
    }
}
