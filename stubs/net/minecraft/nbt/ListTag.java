// Stand-in for Minecraft's ListTag (the real game cannot be had here).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    /**
     * Accepts a tag of any type; the game's ListTag throws when it differs from the list's element
     * type.
     */
    public boolean add(Tag tag) { return list.add(tag); }
    public int size() { return list.size(); }
    public Tag get(int index) { return list.get(index); }

    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    public CompoundTag getCompound(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public double getDouble(int index) {
        return index < list.size() && list.get(index) instanceof NumericTag n ? n.value().doubleValue() : 0.0;
    }

    public float getFloat(int index) {
        return index < list.size() && list.get(index) instanceof NumericTag n ? n.value().floatValue() : 0.0f;
    }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override public String getAsString() { return toString(); }

    @Override
    public String toString() {
        return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
