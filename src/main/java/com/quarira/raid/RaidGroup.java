/*
 * One group within a wave, made of a non-empty, immutable list of spawn entries parsed from a
 * "mobs" array. totalCount adds up how many entities the group spawns across all its entries.
 */
package com.quarira.raid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.util.GsonHelper;

public record RaidGroup(List<SpawnEntry> mobs) {

    /**
     * "mobs" is required and each element must be an object. The units map is handed to each
     * entry's parser.
     */
    public static RaidGroup parse(JsonObject obj, Map<String, UnitDefinition> units) {
        JsonArray arr = GsonHelper.getAsJsonArray(obj, "mobs");
        List<SpawnEntry> list = new ArrayList<>();
        for (JsonElement el : arr) {
            list.add(SpawnEntry.parse(el.getAsJsonObject(), units));
        }
        if (list.isEmpty()) {
            throw new JsonParseException("Каждая группа должна содержать хотя бы одного моба в \"mobs\"");
        }
        return new RaidGroup(List.copyOf(list));
    }

    public int totalCount() {
        int total = 0;
        for (SpawnEntry entry : mobs) {
            // For example, entries with counts 3 and 2 give a total of 5.
            total += entry.entityCount();
        }
        return total;
    }
}
