// Stand-in for Minecraft's DimensionDataStorage: saved data as SNBT files in the level's data folder (the real game cannot be had here).
package net.minecraft.world.level.storage;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Reads and writes saved data as plain SNBT files and passes null for the registry lookup, where
 * the game uses compressed NBT .dat files and real registries.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(key + ".snbt");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            try {
                return factory.deserializer().apply(TagParser.parseTag(Files.readString(file)), null);
            } catch (IOException | CommandSyntaxException e) {
                throw new IllegalStateException("Unreadable saved data " + file, e);
            }
        });
    }

    public void save() throws IOException {
        Files.createDirectories(folder);
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                Files.writeString(folder.resolve(entry.getKey() + ".snbt"), entry.getValue().save(new CompoundTag(), null).toString());
                entry.getValue().setDirty(false);
            }
        }
    }
}
