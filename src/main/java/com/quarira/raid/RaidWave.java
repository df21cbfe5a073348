/*
 * Holds the alternative variants of one raid wave, parsed from a single object or from an array of
 * objects, and chooses one of them by weight when the wave runs.
 */
package com.quarira.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;

public record RaidWave(List<RaidWaveVariant> variants) {

    public static RaidWave parse(JsonElement element, Map<String, UnitDefinition> units) {
        List<RaidWaveVariant> variants = new ArrayList<>();
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                variants.add(RaidWaveVariant.parse(e.getAsJsonObject(), units));
            }
        } else {
            variants.add(RaidWaveVariant.parse(element.getAsJsonObject(), units));
        }
        // An empty JSON array fails here, so every wave has at least one variant.
        if (variants.isEmpty()) {
            throw new JsonParseException("Волна должна содержать хотя бы один вариант");
        }
        return new RaidWave(List.copyOf(variants));
    }

    public RaidWaveVariant pickVariant(RandomSource random) {
        if (this.variants.size() == 1) {
            return this.variants.get(0);
        }
        int totalWeight = 0;
        for (RaidWaveVariant variant : this.variants) {
            totalWeight += variant.weight();
        }
        // Rolls a point within the total weight, then subtracts each variant's weight until the
        // roll goes negative. With weights 1 and 3, a roll of 0 picks the first variant and rolls
        // 1 to 3 pick the second. The max keeps nextInt from getting a zero bound.
        int roll = random.nextInt(Math.max(1, totalWeight));
        for (RaidWaveVariant variant : this.variants) {
            roll -= variant.weight();
            if (roll < 0) {
                return variant;
            }
        }
        return this.variants.get(this.variants.size() - 1);
    }
}
