// Stand-in for Minecraft's Attributes: the attribute constants entities and items use.
package net.minecraft.world.entity.ai.attributes;

/**
 * These constants are plain Attribute objects with no value range, whereas Minecraft's are
 * registered holders of ranged attributes.
 */
public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 2.0);
    public static final Attribute ATTACK_SPEED = new Attribute("attack_speed", 4.0);
    public static final Attribute ARMOR = new Attribute("armor", 0.0);
    public static final Attribute ARMOR_TOUGHNESS = new Attribute("armor_toughness", 0.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.2);
    public static final Attribute ENTITY_INTERACTION_RANGE = new Attribute("entity_interaction_range", 3.0);
    public static final Attribute BLOCK_INTERACTION_RANGE = new Attribute("block_interaction_range", 4.5);
}
