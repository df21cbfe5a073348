/*
 * Holds the optional conditions, read from a JSON object, that decide whether a raid may start at
 * a position, and tests them against a live server level. parse turns single values or arrays into
 * immutable sets. matches requires every check to pass, and an empty set or a zero minimum day
 * sets no limit.
 */
package com.quarira.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.biome.Biome;

public record RaidTriggerConditions(
        int minDay,
        Set<Integer> moonPhases,
        Set<String> weather,
        Set<ResourceLocation> biomes,
        Set<ResourceLocation> biomeTags) {

    public static final RaidTriggerConditions NONE = new RaidTriggerConditions(
            0, Set.of(), Set.of(), Set.of(), Set.of());

    public static RaidTriggerConditions parse(JsonObject obj) {
        // Negative values are clamped to 0, which the day check treats as no limit.
        int minDay = Math.max(0, GsonHelper.getAsInt(obj, "min_day", 0));

        Set<Integer> moonPhases = new HashSet<>();
        for (JsonElement e : elementsOf(obj, "moon_phase")) {
            moonPhases.add(e.getAsInt());
        }

        Set<String> weather = new HashSet<>();
        for (JsonElement e : elementsOf(obj, "weather")) {
            weather.add(e.getAsString());
        }

        Set<ResourceLocation> biomes = new HashSet<>();
        Set<ResourceLocation> biomeTags = new HashSet<>();
        for (JsonElement e : elementsOf(obj, "biome")) {
            String s = e.getAsString();
            // A leading "#" marks a biome tag, so "#minecraft:is_forest" goes into biomeTags as
            // minecraft:is_forest, while plain ids go into biomes.
            if (s.startsWith("#")) {
                biomeTags.add(ResourceLocation.parse(s.substring(1)));
            } else {
                biomes.add(ResourceLocation.parse(s));
            }
        }

        // When nothing is configured, the shared NONE instance is returned instead of a new
        // record.
        if (minDay == 0 && moonPhases.isEmpty() && weather.isEmpty() && biomes.isEmpty() && biomeTags.isEmpty()) {
            return NONE;
        }
        return new RaidTriggerConditions(
                minDay, Set.copyOf(moonPhases), Set.copyOf(weather), Set.copyOf(biomes), Set.copyOf(biomeTags));
    }

    /**
     * Each key may be written either as one value or as an array, and a missing key yields an
     * empty list.
     */
    private static List<JsonElement> elementsOf(JsonObject obj, String key) {
        if (!obj.has(key)) {
            return List.of();
        }
        JsonElement value = obj.get(key);
        if (!value.isJsonArray()) {
            return List.of(value);
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : value.getAsJsonArray()) {
            out.add(e);
        }
        return out;
    }

    public boolean matches(ServerLevel level, BlockPos pos) {
        return minDayMatches(level)
                && moonPhaseMatches(level)
                && weatherMatches(level)
                && biomeMatches(level, pos);
    }

    public boolean minDayMatches(ServerLevel level) {
        // Whole days are counted as 24000-tick days of day time, so a day time of 50000 is day 2
        // and passes a min_day of 2.
        return this.minDay <= 0 || (level.getDayTime() / 24000L) >= this.minDay;
    }

    public boolean moonPhaseMatches(ServerLevel level) {
        return this.moonPhases.isEmpty() || this.moonPhases.contains(currentMoonPhase(level));
    }

    public boolean weatherMatches(ServerLevel level) {
        return this.weather.isEmpty() || this.weather.contains(currentWeather(level));
    }

    public boolean biomeMatches(ServerLevel level, BlockPos pos) {
        if (this.biomes.isEmpty() && this.biomeTags.isEmpty()) {
            return true;
        }
        Holder<Biome> biome = level.getBiome(pos);
        // The biome matches if it equals any listed id or belongs to any listed tag.
        return this.biomes.stream().anyMatch(id -> biome.is(ResourceKey.create(Registries.BIOME, id)))
                || this.biomeTags.stream().anyMatch(tag -> biome.is(TagKey.create(Registries.BIOME, tag)));
    }

    public static int currentMoonPhase(ServerLevel level) {
        return level.dimensionType().moonPhase(level.getDayTime());
    }

    public static String currentWeather(ServerLevel level) {
        // Thunder is checked first, so during a thunderstorm the weather is only "thunder", and a
        // "rain" condition does not match.
        if (level.isThundering()) {
            return "thunder";
        }
        return level.isRaining() ? "rain" : "clear";
    }
}
