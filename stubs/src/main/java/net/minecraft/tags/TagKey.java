// Stand-in for Minecraft's TagKey: a named, fixed set of registry values.
package net.minecraft.tags;

import java.util.Set;

public final class TagKey<T> {
    private final String location;
    private final Set<T> values;

    public TagKey(String location, Set<T> values) { this.location = location; this.values = values; }

    public String location() { return location; }
    /**
     * Holds members, unlike Minecraft's TagKey.
     */
    public boolean contains(Object value) { return values.contains(value); }

    @Override public String toString() { return "TagKey[" + location + "]"; }
}
