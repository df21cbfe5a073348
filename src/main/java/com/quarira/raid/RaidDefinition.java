/*
 * Immutable description of one raid type loaded from a JSON data file. It covers selection weight,
 * arena radius, targeting and delay settings, boss bar color, allowed dimensions, trigger
 * conditions, ordered waves, loot and drop options, and liquid spawn rules. parse fills every
 * field from the JSON object, applies defaults and clamps numbers to minimums. It hands nested
 * parts to RaidTriggerConditions, LiquidSpawnRule, UnitDefinition and RaidWave, and parses units
 * first so that wave parsing receives them.
 */
package com.quarira.raid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.BossEvent;

public record RaidDefinition(
        ResourceLocation id,
        String displayName,
        int weight,
        double radius,
        Optional<Double> followRange,
        boolean activeTargeting,
        int delayTicks,
        BossEvent.BossBarColor bossBarColor,
        Set<ResourceLocation> dimensions,
        RaidTriggerConditions triggerConditions,
        List<RaidWave> waves,
        Optional<ResourceLocation> lootTable,
        boolean randomEligible,
        Optional<Float> dropChances,
        boolean dropXp,
        boolean dropLoot,
        LiquidSpawnRule liquidSpawnRule
) {

    public boolean isAllowedIn(ResourceLocation dimensionId) {
        // An empty set means no restriction, so a definition without "dimensions" runs in every
        // dimension.
        return dimensions.isEmpty() || dimensions.contains(dimensionId);
    }

    public MutableComponent nameComponent() {
        // displayName is used as a translation key. When the JSON has no "name", it defaults to
        // the raid id string.
        return Component.translatable(displayName);
    }

    public double radiusFor(RaidWaveVariant variant) {
        // A wave variant's own radius, when present, overrides the raid-wide radius.
        return variant.radius().orElse(radius);
    }

    public int delayTicksFor(RaidWaveVariant variant) {
        // A wave variant's own delay, when present, overrides the raid-wide delay. The override is
        // not clamped the way the raid-wide value is.
        return variant.delayTicks().orElse(delayTicks);
    }

    /**
     * Absent, null or "none" give empty, and "auto" copies the already clamped radius. A number is
     * raised to at least 1, so 0.5 becomes 1.0. Any other value, such as a boolean, an array or
     * another string, throws.
     */
    private static Optional<Double> parseFollowRange(ResourceLocation id, JsonObject obj, double radius) {
        if (!obj.has("follow_range")) {
            return Optional.empty();
        }
        JsonElement element = obj.get("follow_range");
        if (element.isJsonNull()) {
            return Optional.empty();
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString() && primitive.getAsString().equalsIgnoreCase("none")) {
                return Optional.empty();
            }
            if (primitive.isString() && primitive.getAsString().equalsIgnoreCase("auto")) {
                return Optional.of(radius);
            }
            if (primitive.isNumber()) {
                return Optional.of(Math.max(1.0D, primitive.getAsDouble()));
            }
        }
        throw new JsonParseException("Рейд \"" + id + "\": \"follow_range\" должен быть числом, \"auto\", \"none\" или null, а не " + element);
    }

    /**
     * "none" gives a present 0.0 rather than empty, so an absent or null value (empty) stays
     * distinguishable from "none" (zero). Negative numbers are clamped to 0.
     */
    private static Optional<Float> parseDropChances(ResourceLocation id, JsonObject obj) {
        if (!obj.has("drop_chances")) {
            return Optional.empty();
        }
        JsonElement element = obj.get("drop_chances");
        if (element.isJsonNull()) {
            return Optional.empty();
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString() && primitive.getAsString().equalsIgnoreCase("none")) {
                return Optional.of(0.0F);
            }
            if (primitive.isNumber()) {
                return Optional.of(Math.max(0.0F, primitive.getAsFloat()));
            }
        }
        throw new JsonParseException("Рейд \"" + id + "\": \"drop_chances\" должен быть числом, \"none\" или null, а не " + element);
    }

    public static RaidDefinition parse(ResourceLocation id, JsonObject obj) {
        String name = GsonHelper.getAsString(obj, "name", id.toString());
        int weight = GsonHelper.getAsInt(obj, "weight", 1);
        // Radius defaults to 64 and is raised to at least 4, so a JSON radius of 2 becomes 4.0.
        double radius = Math.max(4.0D, GsonHelper.getAsFloat(obj, "radius", 64.0F));
        // Follow range is parsed after the clamp so that "auto" receives the clamped radius.
        Optional<Double> followRange = parseFollowRange(id, obj, radius);
        boolean activeTargeting = GsonHelper.getAsBoolean(obj, "active_targeting", false);
        int delayTicks = GsonHelper.getAsInt(obj, "delay_ticks", 300);
        BossEvent.BossBarColor color = BossEvent.BossBarColor.byName(GsonHelper.getAsString(obj, "boss_bar_color", "red"));
        boolean randomEligible = GsonHelper.getAsBoolean(obj, "random_eligible", true);

        Set<ResourceLocation> dimensions = new HashSet<>();
        if (obj.has("dimensions")) {
            JsonArray dimArr = GsonHelper.getAsJsonArray(obj, "dimensions");
            for (JsonElement element : dimArr) {
                dimensions.add(ResourceLocation.parse(element.getAsString()));
            }
        }

        RaidTriggerConditions triggerConditions = RaidTriggerConditions.parse(obj);
        Optional<Float> dropChances = parseDropChances(id, obj);
        boolean dropXp = GsonHelper.getAsBoolean(obj, "drop_xp", true);
        boolean dropLoot = GsonHelper.getAsBoolean(obj, "drop_loot", true);
        LiquidSpawnRule liquidSpawnRule = LiquidSpawnRule.parse(id, obj);

        Map<String, UnitDefinition> units = new HashMap<>();
        if (obj.has("units")) {
            JsonObject unitsObj = GsonHelper.getAsJsonObject(obj, "units");
            for (Map.Entry<String, JsonElement> entry : unitsObj.entrySet()) {
                // Units are keyed by their JSON member name, and a value that is not an object
                // throws.
                units.put(entry.getKey(), UnitDefinition.parse(entry.getKey(), entry.getValue().getAsJsonObject()));
            }
        }

        Optional<ResourceLocation> lootTable = Optional.empty();
        if (obj.has("loot_table") && !obj.get("loot_table").isJsonNull()) {
            String lootTableId = GsonHelper.getAsString(obj, "loot_table");
            if (!lootTableId.isBlank()) {
                lootTable = Optional.of(ResourceLocation.parse(lootTableId));
            }
        }

        // "waves" is required and a missing member throws. Waves keep the JSON object's member
        // order, because Gson's JsonObject preserves insertion order; the member keys themselves
        // are ignored.
        JsonObject wavesObj = GsonHelper.getAsJsonObject(obj, "waves");
        List<RaidWave> waves = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : wavesObj.entrySet()) {
            waves.add(RaidWave.parse(entry.getValue(), units));
        }
        if (waves.isEmpty()) {
            throw new JsonParseException("Рейд \"" + id + "\" должен содержать хотя бы одну волну в \"waves\"");
        }

        // Weight and delay are clamped to at least 1 only here, after defaults are applied, so 0
        // or negative values become 1. The collections are copied into immutable ones.
        return new RaidDefinition(
                id,
                name,
                Math.max(1, weight),
                radius,
                followRange,
                activeTargeting,
                Math.max(1, delayTicks),
                color,
                Set.copyOf(dimensions),
                triggerConditions,
                List.copyOf(waves),
                lootTable,
                randomEligible,
                dropChances,
                dropXp,
                dropLoot,
                liquidSpawnRule
        );
    }
}
