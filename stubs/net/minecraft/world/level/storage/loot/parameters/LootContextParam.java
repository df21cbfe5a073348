// Stand-in for Minecraft's LootContextParam (the real game cannot be had here).
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
