/*
 * Holds every loaded raid definition and reloads them from JSON files in the custom_raids data
 * directory on each data reload. Each file is parsed on its own; a file that fails is logged and
 * skipped, and the remaining definitions replace the previous map in one assignment. Static
 * helpers list all definitions, look one up by id, and pick one at random by weight. Random picks
 * consider only definitions allowed in the level's dimension, marked random-eligible, and whose
 * trigger conditions match the position.
 */
package com.quarira.raid;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quarira.QuariraMod;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;

public final class RaidRegistry extends SimpleJsonResourceReloadListener {

    /**
     * The single instance that RaidEventHandler registers as a reload listener; all the static
     * methods read its map.
     */
    public static final RaidRegistry INSTANCE = new RaidRegistry();

    /**
     * The map starts empty, so lookups made before the first reload find nothing.
     */
    private Map<ResourceLocation, RaidDefinition> raids = Map.of();

    private RaidRegistry() {
        super(new Gson(), "custom_raids");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object,
                         ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, RaidDefinition> parsed = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            try {
                // The key is the file's id, taken from its path under custom_raids without the
                // .json extension.
                RaidDefinition definition = RaidDefinition.parse(entry.getKey(), entry.getValue().getAsJsonObject());
                parsed.put(entry.getKey(), definition);
            } catch (Exception e) {
                QuariraMod.LOGGER.error("Не удалось загрузить кастомный рейд {}", entry.getKey(), e);
            }
        }
        // The map is fully built before it is assigned, so readers see either the complete old map
        // or the complete new one.
        this.raids = Map.copyOf(parsed);
        QuariraMod.LOGGER.info("Загружено кастомных рейдов: {}", raids.size());
    }

    public static Collection<RaidDefinition> all() {
        return INSTANCE.raids.values();
    }

    @Nullable
    public static RaidDefinition get(ResourceLocation id) {
        return INSTANCE.raids.get(id);
    }

    @Nullable
    public static RaidDefinition pickRandom(ServerLevel level, BlockPos pos, RandomSource random) {
        ResourceLocation dimensionId = level.dimension().location();
        List<RaidDefinition> candidates = INSTANCE.raids.values().stream()
                .filter(candidate -> candidate.isAllowedIn(dimensionId)
                        && candidate.randomEligible()
                        && candidate.triggerConditions().matches(level, pos))
                .toList();
        if (candidates.isEmpty()) {
            return null;
        }

        int totalWeight = 0;
        for (RaidDefinition def : candidates) {
            totalWeight += def.weight();
        }
        // This check guards nextInt, which requires a positive bound.
        if (totalWeight <= 0) {
            return null;
        }

        // Weighted random selection
        int roll = random.nextInt(totalWeight);
        for (RaidDefinition def : candidates) {
            roll -= def.weight();
            if (roll < 0) {
                return def;
            }
        }
        return candidates.get(candidates.size() - 1);
    }
}
