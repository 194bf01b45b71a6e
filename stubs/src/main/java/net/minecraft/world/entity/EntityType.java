// Stand-in for Minecraft's EntityType: an entity kind with its id and size, registered by id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", 0.6f, 1.8f, 1.62f);
    public static final EntityType<ItemEntity> ITEM = register("item", 0.25f, 0.25f, 0.2125f);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", 0.5f, 0.5f, 0.425f);
    public static final EntityType<Villager> VILLAGER = register("villager", 0.6f, 1.95f, 1.62f);
    /**
     * Zombie and skeleton share the Monster class here, and the projectiles below use plain
     * Entity; Minecraft gives each its own class.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", 0.6f, 1.95f, 1.74f);
    public static final EntityType<Monster> SKELETON = register("skeleton", 0.6f, 1.99f, 1.74f);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", 0.6f, 2.9f, 2.55f);
    public static final EntityType<Breeze> BREEZE = register("breeze", 0.6f, 1.77f, 1.35f);
    public static final EntityType<Warden> WARDEN = register("warden", 0.9f, 2.9f, 2.47f);
    public static final EntityType<WitherBoss> WITHER = register("wither", 0.9f, 3.5f, 2.98f);
    public static final EntityType<Entity> FIREBALL = register("fireball", 1.0f, 1.0f, 0.85f);
    public static final EntityType<Entity> SHULKER_BULLET = register("shulker_bullet", 0.3125f, 0.3125f, 0.27f);
    public static final EntityType<Entity> BREEZE_WIND_CHARGE = register("breeze_wind_charge", 0.3125f, 0.3125f, 0.27f);
    public static final EntityType<Entity> WIND_CHARGE = register("wind_charge", 0.3125f, 0.3125f, 0.27f);
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", 0.25f, 0.25f, 0.2125f);
    public static final EntityType<AbstractBoat> OAK_BOAT = register("oak_boat", 1.375f, 0.5625f, 0.5625f);
    public static final EntityType<AbstractMinecart> MINECART = register("minecart", 0.98f, 0.7f, 0.595f);

    private final String id;
    private final float width, height, eyeHeight;

    /**
     * Holds only an id and a fixed size, with no factory or spawn category, so unlike Minecraft's
     * EntityType it cannot create entities.
     */
    private EntityType(String id, float width, float height, float eyeHeight) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String id, float w, float h, float eye) {
        EntityType<T> type = new EntityType<>(id, w, h, eye);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", id), type);
        return type;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }

    @Override
    public String toString() { return "minecraft:" + id; }
}
