// Stand-in for Minecraft's Registry (the real game cannot be had here).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, Holder<T>> byId = new LinkedHashMap<>();

    public Holder<T> register(ResourceLocation id, T value) {
        Holder<T> holder = new Holder<>(id, value);
        // A repeated id silently replaces the holder here; the game's registry rejects a duplicate
        // key.
        byId.put(id, holder);
        return holder;
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return getHolder(id).map(Holder::value);
    }

    public Optional<Holder<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public ResourceLocation getKey(T value) {
        return byId.values().stream().filter(h -> h.value() == value).findFirst().map(h -> h.id).orElse(null);
    }

    public Iterable<Holder<T>> holders() {
        return byId.values();
    }
}
