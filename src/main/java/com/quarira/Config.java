/*
 * Declares the server-side raid settings as a NeoForge config spec, registered for the server
 * config type. One shared builder defines each key with its default and allowed range, and SPEC is
 * built from all of them. Other code reads each setting through get() once the config has loaded.
 * isDimensionAllowed turns the dimension list into a yes or no answer for one dimension.
 */
package com.quarira;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server settings, read from the world's serverconfig/quarira-server.toml.
 */
public final class Config {

    /**
     * SPEC is built from whatever has been defined on this builder when its initializer runs, and
     * Java runs static initializers in textual order, so SPEC has to stay below every define call.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<Integer> CHECK_INTERVAL_TICKS = BUILDER
            .comment("Game ticks between checks for new raids.")
            .defineInRange("checkIntervalTicks", 200, 1, Integer.MAX_VALUE);

    /**
     * With the defaults of 200 ticks between checks and 0.05 per check, a player waits on average
     * 1 / 0.05 = 20 checks, about 4000 ticks, for a start, before the other limits apply.
     */
    public static final ModConfigSpec.ConfigValue<Double> BASE_CHANCE_PER_CHECK = BUILDER
            .comment("Chance for each player, at each check, that a raid starts at them.")
            .defineInRange("baseChancePerCheck", 0.05, 0.0, 1.0);

    public static final ModConfigSpec.ConfigValue<Double> MIN_RAID_DISTANCE = BUILDER
            .comment("No raid starts closer than this many blocks to a running one.")
            .defineInRange("minRaidDistance", 100.0, 0.0, Double.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<Integer> MAX_CONCURRENT_RAIDS_PER_LEVEL = BUILDER
            .comment("Most raids that run at once in one level.")
            .defineInRange("maxConcurrentRaidsPerLevel", 3, 0, Integer.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<Boolean> REQUIRE_SKY_VISIBLE = BUILDER
            .comment("Raids start only at players who can see the sky.")
            .define("requireSkyVisible", true);

    public static final ModConfigSpec.ConfigValue<Double> PLAYER_TRACK_RADIUS = BUILDER
            .comment("Players within this many blocks of a raid's center see its boss bar, hear it and get its rewards.")
            .defineInRange("playerTrackRadius", 96.0, 1.0, Double.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<Integer> RAID_EXPIRE_TICKS = BUILDER
            .comment("A raid ends after this many ticks, whatever its state.")
            .defineInRange("raidExpireTicks", 36000, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<Integer> ABANDON_TICKS = BUILDER
            .comment("A wave ends the raid after this many ticks with no player near.")
            .defineInRange("abandonTicks", 1200, 0, Integer.MAX_VALUE);

    /**
     * Each entry must be a String that ResourceLocation.tryParse accepts. defineListAllowEmpty
     * lets an empty list pass validation, and isDimensionAllowed reads an empty list as no
     * restriction.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_DIMENSIONS = BUILDER
            .comment("Dimensions where raids start by themselves; an empty list allows every dimension.")
            .defineListAllowEmpty("allowedDimensions", List.of("minecraft:overworld"),
                    id -> id instanceof String s && ResourceLocation.tryParse(s) != null);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {
    }

    /**
     * An empty list returns true at once. Otherwise each entry is parsed again and compared with
     * equals, so an entry written without a namespace, such as overworld, parses to
     * minecraft:overworld and matches as well. dimensionId must not be null when the list has
     * entries, because equals is called on it.
     */
    public static boolean isDimensionAllowed(ResourceLocation dimensionId) {
        List<? extends String> allowed = ALLOWED_DIMENSIONS.get();
        return allowed.isEmpty() || allowed.stream().anyMatch(id -> dimensionId.equals(ResourceLocation.tryParse(id)));
    }
}
