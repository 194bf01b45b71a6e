// Stand-in for Minecraft's EquipmentSlotGroup: the slot groups an attribute modifier applies to.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY;

    /** Slot index as LivingEntity numbers them: 0 main hand, 1 offhand, 2..5 feet, legs, chest, head. */
    public boolean covers(int slot) {
        return switch (this) {
            case ANY -> true;
            case MAINHAND -> slot == 0;
            case OFFHAND -> slot == 1;
            case HAND -> slot <= 1;
            case FEET -> slot == 2;
            case LEGS -> slot == 3;
            case CHEST -> slot == 4;
            case HEAD -> slot == 5;
            case ARMOR -> slot >= 2;
            // Minecraft's BODY covers a body slot; none exists here.
            case BODY -> false;
        };
    }
}
