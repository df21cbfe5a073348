// Stand-in for Minecraft's SoundEvent (the real game cannot be had here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
