// Stand-in for Minecraft's Registry: values stored under their ids, looked up both ways.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> ids = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** Null when nothing is registered under the id. */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    /** Null when the value is not registered. */
    public Identifier getKey(T value) {
        return ids.get(value);
    }
}
