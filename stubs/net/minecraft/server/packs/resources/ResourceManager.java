// Stand-in for Minecraft's ResourceManager: the data packs in a world's datapacks folder (the real game cannot be had here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(Path datapacks) throws IOException {
        // Only subfolders are read as packs, so zip packs in the folder, which the real game also
        // loads, are skipped.
        try (Stream<Path> list = Files.isDirectory(datapacks) ? Files.list(datapacks) : Stream.empty()) {
            this.packs = list.filter(Files::isDirectory).sorted().toList();
        }
    }

    public Map<ResourceLocation, Path> listJson(String folder) {
        Map<ResourceLocation, Path> found = new HashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            try (Stream<Path> files = Files.isDirectory(data) ? Files.walk(data) : Stream.empty()) {
                files.forEach(file -> {
                    String path = data.relativize(file).toString().replace('\\', '/');
                    int slash = path.indexOf('/');
                    if (slash > 0 && path.startsWith(folder + "/", slash + 1) && path.endsWith(".json")) {
                        ResourceLocation id = ResourceLocation.tryParse(path.substring(0, slash) + ":"
                                + path.substring(slash + folder.length() + 2, path.length() - ".json".length()));
                        if (id != null) {
                            found.put(id, file);
                        }
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
