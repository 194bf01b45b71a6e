// Stand-in for Minecraft's MenuType: identifies a kind of menu.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>("minecraft:generic_9x1");
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>("minecraft:generic_9x6");
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>("minecraft:merchant");

    private final String id;

    /**
     * Keeps only an id, while Minecraft's MenuType also holds a menu factory.
     */
    private MenuType(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
