// Stand-in for Minecraft's PlayerInfo: a tab-list entry (profile and latency in ms; 0 for fake players).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;
    private final int latency;

    public PlayerInfo(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }


    public int getLatency() { return latency; }
}
