// Stand-in for Minecraft's Registry: values by identifier, kept in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<String, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    private Runnable bootstrap;

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** The bootstrap (loading the class that registers the values) runs before the first lookup. */
    public Registry(ResourceKey<? extends Registry<T>> key, Runnable bootstrap) { this.key = key; this.bootstrap = bootstrap; }

    private void load() {
        Runnable b = bootstrap;
        bootstrap = null;
        if (b != null) b.run();
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T register(Identifier id, T value) {
        byId.put(id.toString(), new Holder.Reference<>(ResourceKey.create(key, id), value));
        ids.put(value, id);
        return value;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) { load(); return Optional.ofNullable(byId.get(id.toString())); }

    /**
     * Gives null for an unregistered value, even for items and blocks, whose real registries
     * return air's key.
     */
    public Identifier getKey(T value) { load(); return ids.get(value); }
}
