// Stand-in for Minecraft's SimpleJsonResourceReloadListener (the real game cannot be had here).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler);

    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> object = new HashMap<>();
        for (Map.Entry<ResourceLocation, Path> file : resourceManager.listJson(directory).entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue())) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) {
                    object.put(file.getKey(), json);
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}", file.getKey(), file.getValue(), e);
            }
        }
        // Reads and applies in one synchronous call with a profiler that records nothing; the real
        // listener splits this into a background prepare step and an apply step.
        apply(object, resourceManager, ProfilerFiller.EMPTY);
    }
}
