// Stand-in for Minecraft's Biome (the real game cannot be had here).
package net.minecraft.world.level.biome;

public class Biome {
}
