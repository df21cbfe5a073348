/*
 * Describes one kind of mob to spawn in a group: the entity id, the count and optional NBT. parse
 * takes the id and NBT either from the entry itself or from a unit defined for the raid.
 * resolveType looks the id up in the entity registry. entityCount reports how many entities the
 * entry produces, counting the passengers stacked in the NBT.
 */
package com.quarira.raid;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.EntityType;

public record SpawnEntry(ResourceLocation entityId, int count, Optional<CompoundTag> nbt) {

    public static SpawnEntry parse(JsonObject obj, Map<String, UnitDefinition> units) {
        // Counts below 1, including 0 and negatives, become 1.
        int count = Math.max(1, GsonHelper.getAsInt(obj, "count", 1));
        boolean hasEntity = obj.has("entity");
        boolean hasUnit = obj.has("unit");
        // Having both keys and having neither are rejected alike, so each entry uses exactly one
        // source for its entity id.
        if (hasEntity == hasUnit) {
            throw new JsonParseException("Каждый моб должен содержать либо \"entity\", либо \"unit\" (но не оба сразу и не ни одного)");
        }
        if (hasUnit) {
            String unitName = GsonHelper.getAsString(obj, "unit");
            UnitDefinition unit = units.get(unitName);
            if (unit == null) {
                throw new JsonParseException("Неизвестный юнит \"" + unitName + "\" - добавьте его в \"units\" этого рейда");
            }
            // A unit entry takes the unit's id and NBT unchanged, and an "nbt" key on the entry is
            // not read in this branch.
            return new SpawnEntry(unit.entityId(), count, unit.nbt());
        }
        String entity = GsonHelper.getAsString(obj, "entity");
        ResourceLocation entityId = ResourceLocation.parse(entity);
        Optional<CompoundTag> nbt = Optional.empty();
        if (obj.has("nbt")) {
            String nbtString = GsonHelper.getAsString(obj, "nbt");
            try {
                nbt = Optional.of(TagParser.parseTag(nbtString));
            } catch (CommandSyntaxException e) {
                throw new JsonParseException("Некорректный NBT для моба \"" + entity + "\": " + e.getMessage());
            }
        }
        return new SpawnEntry(entityId, count, nbt);
    }

    @Nullable
    public EntityType<?> resolveType() {
        // An unregistered id gives null instead of an exception.
        return BuiltInRegistries.ENTITY_TYPE.getOptional(this.entityId).orElse(null);
    }

    public int entityCount() {
        // Each spawn counts itself and its nested passengers. For example, a count of 3 with NBT
        // holding one passenger that carries another gives 3 × 3 = 9.
        return this.count * this.nbt.map(SpawnEntry::countWithPassengers).orElse(1);
    }

    // Counts the entity itself plus all nested passengers
    private static int countWithPassengers(CompoundTag tag) {
        int total = 1;
        if (tag.contains("Passengers", Tag.TAG_LIST)) {
            ListTag passengers = tag.getList("Passengers", Tag.TAG_COMPOUND);
            for (int i = 0; i < passengers.size(); i++) {
                total += countWithPassengers(passengers.getCompound(i));
            }
        }
        return total;
    }
}
