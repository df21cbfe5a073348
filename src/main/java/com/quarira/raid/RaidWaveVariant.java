/*
 * Describes one weighted variant of a wave: its weight, optional delay and radius, and its spawn
 * groups. parse reads the groups from a "groups" array. When that key is missing, it treats the
 * variant object itself as a single group. totalCount adds up the counts those groups report.
 */
package com.quarira.raid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.GsonHelper;

public record RaidWaveVariant(int weight, Optional<Integer> delayTicks, Optional<Double> radius, List<RaidGroup> groups) {

    public static RaidWaveVariant parse(JsonObject obj, Map<String, UnitDefinition> units) {
        int weight = GsonHelper.getAsInt(obj, "weight", 1);
        // The delay is raised to at least 1 tick and the radius to at least 4. An absent key
        // leaves the Optional empty instead of filling in a default.
        Optional<Integer> delayTicks = obj.has("delay_ticks")
                ? Optional.of(Math.max(1, GsonHelper.getAsInt(obj, "delay_ticks")))
                : Optional.empty();
        Optional<Double> radius = obj.has("radius")
                ? Optional.of((double) Math.max(4.0F, GsonHelper.getAsFloat(obj, "radius")))
                : Optional.empty();

        List<RaidGroup> groups = new ArrayList<>();
        if (obj.has("groups")) {
            JsonArray groupsArr = GsonHelper.getAsJsonArray(obj, "groups");
            for (JsonElement e : groupsArr) {
                groups.add(RaidGroup.parse(e.getAsJsonObject(), units));
            }
        } else {
            groups.add(RaidGroup.parse(obj, units));
        }

        // This is reached only with an empty "groups" array, since the other branch always adds
        // one group.
        if (groups.isEmpty()) {
            throw new JsonParseException("Каждый вариант волны должен содержать хотя бы одну группу в \"groups\" (или мобов напрямую в \"mobs\")");
        }
        return new RaidWaveVariant(Math.max(1, weight), delayTicks, radius, List.copyOf(groups));
    }

    public int totalCount() {
        int total = 0;
        for (RaidGroup group : this.groups) {
            total += group.totalCount();
        }
        return total;
    }
}
