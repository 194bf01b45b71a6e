// Stand-in for Minecraft's InteractionHand: the two hands an entity can use.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
