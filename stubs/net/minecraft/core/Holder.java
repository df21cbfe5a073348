// Stand-in for Minecraft's Holder: a registered value with its id and tags (the real game cannot be had here).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Holder<T> {
    final ResourceLocation id;
    private final T value;
    public final Set<TagKey<T>> tags = new HashSet<>();

    public Holder(ResourceLocation id, T value) {
        this.id = id;
        this.value = value;
    }

    public T value() { return value; }
    public String getRegisteredName() { return id.toString(); }
    public boolean is(ResourceKey<T> key) { return key.location().equals(id); }
    public boolean is(TagKey<T> tag) { return tags.contains(tag); }
}
