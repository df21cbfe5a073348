// Stand-in for Minecraft's CustomData (the real game cannot be had here).
package net.minecraft.world.item.component;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public void loadInto(Entity entity) {
        CompoundTag merged = entity.saveWithoutId(new CompoundTag()).merge(tag);
        UUID uuid = entity.getUUID();
        entity.load(merged);
        entity.setUUID(uuid);
    }
}
