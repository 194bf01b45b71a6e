// Stand-in for Minecraft's KeyMapping: a named key whose pressed state can be set by the host or tests.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;

    public KeyMapping(String name) { this.name = name; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    public String getName() { return name; }
}
