// Stand-in for Minecraft's VillagerProfession: profession keys and their holders.
package net.minecraft.world.entity.npc.villager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record VillagerProfession(String name) {
    private static final Map<ResourceKey<VillagerProfession>, Holder<VillagerProfession>> HOLDERS = new HashMap<>();
    public static final ResourceKey<VillagerProfession> NONE = key("none");
    public static final ResourceKey<VillagerProfession> FARMER = key("farmer");
    public static final ResourceKey<VillagerProfession> LIBRARIAN = key("librarian");
    public static final ResourceKey<VillagerProfession> WEAPONSMITH = key("weaponsmith");
    public static final ResourceKey<VillagerProfession> NITWIT = key("nitwit");

    private static ResourceKey<VillagerProfession> key(String name) {
        return ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(name));
    }

    /** The registered holder for a profession key (one per key). */
    public static Holder<VillagerProfession> holder(ResourceKey<VillagerProfession> key) {
        // Makes a holder for any key when first asked, where Minecraft looks it up in its registry
        // and throws on an unknown key.
        return HOLDERS.computeIfAbsent(key, k -> new Holder.Reference<>(k, new VillagerProfession(k.location().getPath())));
    }
}
