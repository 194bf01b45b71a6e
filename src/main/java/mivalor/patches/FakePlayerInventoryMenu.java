package mivalor.patches;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;

/**
 * The six-row chest view of a fake player's backpack; clicks on button slots flip modes instead of
 * moving items, and the fake counts as viewed while the menu is open.
 */
public class FakePlayerInventoryMenu extends ChestMenu {
    private final FakePlayerInventoryContainer container;

    public FakePlayerInventoryMenu(int id, Inventory playerInventory, FakePlayerInventoryContainer container) {
        // Six rows of nine give container slots 0 to 53. Higher ids are the viewer's own
        // inventory.
        super(MenuType.GENERIC_9x6, id, playerInventory, container, 6);
        this.container = container;
        container.fake.setBackpackViewed(true);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Negative ids are clicks outside the slots. Button clicks return before super, so no item
        // moves and nothing is carried.
        if (slotId >= 0 && slotId < 54 && container.isButton(slotId)) {
            container.handleToggle(slotId, button, player);
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // This runs however the menu closes, including logout or the viewer moving out of reach.
        container.fake.setBackpackViewed(false);
    }
}
