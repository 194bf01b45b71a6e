// Stand-in for Minecraft's ArrowItem: ammunition a bow consumes.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Properties p) { super(p); }
}
