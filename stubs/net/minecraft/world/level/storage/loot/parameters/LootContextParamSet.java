// Stand-in for Minecraft's LootContextParamSet (the real game cannot be had here).
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {
}
