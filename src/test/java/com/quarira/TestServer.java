/*
 * Test helper that writes the given files into a world folder, starts a MinecraftServer on that
 * folder, and captures what the server prints. Tests use it to run console commands and then
 * search the printed text. The constants hold the shared paths and JSON for the siege, calm and
 * reward data-pack entries and the config file.
 */
package com.quarira;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.MinecraftServer;

/** The stand-in server on a run folder of a test's own. */
final class TestServer {

    static final String SIEGE = "datapacks/test/data/test/custom_raids/siege.json";
    static final String CALM = "datapacks/test/data/test/custom_raids/calm.json";
    static final String CONFIG = "serverconfig/quarira-server.toml";

    /**
     * Siege has two waves. Wave 1 spawns the brute zombie and a ravager carrying a pillager, three
     * attackers in all. Wave 2 spawns one skeleton after 5 ticks. The tests count on these
     * numbers.
     */
    static final String SIEGE_JSON = """
            {"name": "Siege", "radius": 40, "delay_ticks": 10, "drop_loot": false, "loot_table": "test:reward",
             "units": {"brute": {"entity": "minecraft:zombie", "nbt": "{attributes:[{id:\\"minecraft:generic.max_health\\",base:40.0d}]}"}},
             "waves": {"1": {"mobs": [{"unit": "brute"}, {"entity": "minecraft:ravager", "nbt": "{Passengers:[{id:\\"minecraft:pillager\\"}]}"}]},
                       "2": {"delay_ticks": 5, "mobs": [{"entity": "minecraft:skeleton"}]}}}
            """;
    static final String REWARD = "datapacks/test/data/test/loot_table/reward.json";
    static final String REWARD_JSON = """
            {"pools": [{"rolls": 1, "entries": [{"type": "minecraft:item", "name": "minecraft:diamond",
              "functions": [{"function": "minecraft:set_count", "count": 2}]}]}]}
            """;
    static final String CALM_JSON = """
            {"name": "Calm", "delay_ticks": 10, "drop_xp": false, "waves": {"1": {"mobs": [{"entity": "minecraft:slime"}]}}}
            """;

    final MinecraftServer server;
    /**
     * Everything the server prints goes into this buffer. run clears it first, so each call
     * returns only its own output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Files as pairs of a path under the world folder and its text. */
    TestServer(Path dir, String... files) throws Exception {
        // Paths and texts alternate, so files needs an even length. Each path is taken under
        // world/, and its parent folders are created before writing.
        for (int i = 0; i < files.length; i += 2) {
            Path file = dir.resolve("world").resolve(files[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1]);
        }
        // The stream flushes on each write and encodes UTF-8, the same charset run uses to decode
        // the buffer.
        server = new MinecraftServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /**
     * The lines run one after another in the given order, and the returned text covers all of them
     * together.
     */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.execute(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * A failed check prints the missing text along with the whole output.
     */
    static void assertShown(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), () -> text + " not in:\n" + out);
        }
    }
}
