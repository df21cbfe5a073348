/*
 * Decides whether a raid mob may spawn at a position, based on the fluid found there. parse reads
 * spawn_on_ground, spawn_on_liquids ("allow" or "deny", matched case-insensitively) and an
 * optional liquids list from a raid's JSON. allows then tests a fluid state against the resulting
 * rule.
 */
package com.quarira.raid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public record LiquidSpawnRule(
        boolean spawnOnGround,
        boolean allowByDefault,
        Set<ResourceLocation> liquids
) {

    /**
     * Ground is allowed and every liquid is denied. parse returns this shared instance whenever
     * the JSON produces exactly these settings.
     */
    public static final LiquidSpawnRule DEFAULT = new LiquidSpawnRule(true, false, Set.of());

    public static LiquidSpawnRule parse(ResourceLocation raidId, JsonObject obj) {
        boolean spawnOnGround = GsonHelper.getAsBoolean(obj, "spawn_on_ground", true);

        boolean allowByDefault = false;
        if (obj.has("spawn_on_liquids")) {
            String mode = GsonHelper.getAsString(obj, "spawn_on_liquids");
            if (mode.equalsIgnoreCase("allow")) {
                allowByDefault = true;
            } else if (mode.equalsIgnoreCase("deny")) {
                allowByDefault = false;
            } else {
                throw new JsonParseException("Рейд \"" + raidId + "\": \"spawn_on_liquids\" должен быть \"allow\" или \"deny\", а не \"" + mode + "\"");
            }
        }

        Set<ResourceLocation> liquids = new HashSet<>();
        if (obj.has("liquids")) {
            JsonArray arr = GsonHelper.getAsJsonArray(obj, "liquids");
            for (JsonElement element : arr) {
                // A malformed fluid id throws here, and RaidRegistry.apply then logs the error and
                // skips the whole raid file.
                liquids.add(ResourceLocation.parse(element.getAsString()));
            }
        }

        if (spawnOnGround && !allowByDefault && liquids.isEmpty()) {
            return DEFAULT;
        }
        return new LiquidSpawnRule(spawnOnGround, allowByDefault, Set.copyOf(liquids));
    }

    public boolean allows(FluidState fluidState) {
        if (fluidState.isEmpty()) {
            // An empty fluid state means there is no liquid at the spot, so only spawnOnGround
            // decides.
            return spawnOnGround;
        }
        if (liquids.isEmpty()) {
            return allowByDefault;
        }
        // Listed liquids are the exceptions to the default mode
        boolean listed = liquids.contains(canonicalId(fluidState));
        // In allow mode a listed liquid is denied, and in deny mode only listed liquids are
        // allowed. For example, deny with [minecraft:water]: water gives false != true = true, and
        // lava gives false != false = false.
        return allowByDefault != listed;
    }

    /**
     * Flowing variants are mapped to their source fluid, so a list entry such as minecraft:water
     * also covers flowing water.
     */
    private static ResourceLocation canonicalId(FluidState fluidState) {
        Fluid fluid = fluidState.getType();
        if (fluid instanceof FlowingFluid flowing) {
            fluid = flowing.getSource();
        }
        return BuiltInRegistries.FLUID.getKey(fluid);
    }
}
