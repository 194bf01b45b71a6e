// Stand-in for Minecraft's Pose: the body poses that shape an entity's box.
package net.minecraft.world.entity;

/**
 * Minecraft's Pose also has FALL_FLYING, DYING and others.
 */
public enum Pose { STANDING, CROUCHING, SWIMMING, SLEEPING }
