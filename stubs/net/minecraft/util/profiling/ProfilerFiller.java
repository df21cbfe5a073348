// Stand-in for Minecraft's ProfilerFiller, which profiles nothing here (the real game cannot be had here).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() { };
}
