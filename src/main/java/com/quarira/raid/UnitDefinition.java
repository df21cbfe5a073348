/*
 * Parses a reusable unit from a raid's "units" section into an entity id and optional NBT, which
 * SpawnEntry copies when an entry names the unit.
 */
package com.quarira.raid;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

public record UnitDefinition(ResourceLocation entityId, Optional<CompoundTag> nbt) {

    public static UnitDefinition parse(String name, JsonObject obj) {
        String entity = GsonHelper.getAsString(obj, "entity");
        ResourceLocation entityId = ResourceLocation.parse(entity);
        Optional<CompoundTag> nbt = Optional.empty();
        // The NBT is given as an SNBT string. A syntax error is rethrown as a JsonParseException
        // that names the unit, which is the only use of name.
        if (obj.has("nbt")) {
            String nbtString = GsonHelper.getAsString(obj, "nbt");
            try {
                nbt = Optional.of(TagParser.parseTag(nbtString));
            } catch (CommandSyntaxException e) {
                throw new JsonParseException("Некорректный NBT для юнита \"" + name + "\": " + e.getMessage());
            }
        }
        return new UnitDefinition(entityId, nbt);
    }
}
