/*
 * End-to-end tests that start a TestServer on a temporary folder, write data-pack and config files
 * into its world, drive it with console commands and search the printed text. Config values and
 * RaidRegistry are static, so assertions on them read whatever the latest server loaded. The tests
 * cover config loading, loading and reloading raid definitions, automatic starts, a full raid with
 * its reward, resuming after a restart, experience drops and the operator command.
 */
package com.quarira;

import static com.quarira.TestServer.CALM;
import static com.quarira.TestServer.CALM_JSON;
import static com.quarira.TestServer.CONFIG;
import static com.quarira.TestServer.REWARD;
import static com.quarira.TestServer.REWARD_JSON;
import static com.quarira.TestServer.SIEGE;
import static com.quarira.TestServer.SIEGE_JSON;
import static com.quarira.TestServer.assertShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarira.raid.RaidRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;

class JobsTest {

    /**
     * JUnit gives each test method a fresh empty folder. Tests that need several independent
     * servers resolve subfolders a, b and c, so their worlds share no saved state.
     */
    @TempDir
    Path dir;

    @Test
    void modLoadsWithItsConfigAndHandlers() throws Exception {
        // A config file holding only abandonTicks still loads. The list shows Loaded raids (0)
        // because no data pack is written.
        TestServer t = new TestServer(dir, CONFIG, "abandonTicks = 7");
        assertEquals(7, Config.ABANDON_TICKS.get());
        assertTrue(t.run("quarira list").contains("Loaded raids (0)"));
    }

    @Test
    void raidsLoadFromDataPacksSkippingBrokenFilesAndReload() throws Exception {
        // The broken file has an empty waves object, which parsing rejects (see ParseTest). So
        // only siege loads and test:broken stays absent.
        new TestServer(dir, SIEGE, SIEGE_JSON, "datapacks/test/data/test/custom_raids/broken.json", "{\"waves\": {}}");
        assertEquals(1, RaidRegistry.all().size());
        assertNull(RaidRegistry.get(ResourceLocation.parse("test:broken")));
        // The pack is rewritten on disk, then a new server on the same folder runs reload, and the
        // definition must carry the new display name.
        Files.writeString(dir.resolve("world").resolve(SIEGE), SIEGE_JSON.replace("\"Siege\"", "\"Storm\""));
        new TestServer(dir).run("reload");
        assertEquals("Storm", RaidRegistry.get(ResourceLocation.parse("test:siege")).displayName());
    }

    @Test
    void raidsStartByThemselvesOnlyWhereAllowed() throws Exception {
        // A check every 20 ticks with chance 1.0 makes a start certain at the first check, so one
        // tick step 20 is enough wherever the dimension and sky rules allow it.
        String often = "checkIntervalTicks = 20\nbaseChancePerCheck = 1.0\n";
        TestServer t = new TestServer(dir.resolve("a"), SIEGE, SIEGE_JSON, CONFIG, often);
        assertTrue(t.run("tick step 20", "quarira list").contains("test:siege, WARMUP at 0, 64, 0"));
        // With raids limited to the nether, the overworld player must get none.
        t = new TestServer(dir.resolve("b"), SIEGE, SIEGE_JSON, CONFIG, often + "allowedDimensions = [\"minecraft:the_nether\"]");
        assertTrue(t.run("tick step 20", "quarira list").contains("Running raids in this dimension: 0"));
        t = new TestServer(dir.resolve("c"), SIEGE, SIEGE_JSON, CONFIG, often);
        // A 5 by 5 stone roof at y 70 over the player at 0, 64, 0 hides the sky, so the default
        // requireSkyVisible keeps a raid from starting.
        assertTrue(t.run("fill -2 70 -2 2 70 2 stone", "tick step 20", "quarira list").contains("dimension: 0"));
    }

    @Test
    void raidRunsItsWavesAndRewardsThePlayer() throws Exception {
        TestServer t = new TestServer(dir, SIEGE, SIEGE_JSON, REWARD, REWARD_JSON);
        // These first checks fall inside the 10-tick delay_ticks warmup of the siege, before wave
        // 1 spawns.
        String out = t.run("quarira start test:siege", "tick step 5");
        assertShown(out, "sound minecraft:item.goat_horn.sound.5 volume 0.02",
                "sound minecraft:block.bell.resonate volume 0.02", "boss bar Siege 0.40");
        out = t.run("tick step 5", "data get entity @e");
        assertTrue(out.contains("sound minecraft:item.goat_horn.sound.5 volume 1.0"));
        // The pattern captures the zombie's UUID and its x and z, so the test can check that it
        // spawned more than 17 blocks from the center at 0, 0.
        Matcher zombie = Pattern.compile("minecraft:zombie (\\S+) .*Pos:\\[(\\S+)d,\\S+d,(\\S+)d].*").matcher(out);
        assertTrue(zombie.find());
        assertTrue(Math.hypot(Double.parseDouble(zombie.group(2)), Double.parseDouble(zombie.group(3))) > 17);
        // The zombie must carry the brute unit's max health of 40, a tag naming its raid
        // definition, an empty death loot table and persistence.
        assertShown(zombie.group(), "{id:\"minecraft:generic.max_health\",base:40.0d}",
                "\"quarira:raid_def\":\"test:siege\"", "DeathLootTable:\"minecraft:empty\",PersistenceRequired:1b");
        assertShown(out, "Passengers:[{id:\"minecraft:pillager\"");
        out = t.run("kill " + zombie.group(1), "tick step 1");
        // Wave 1 has three attackers: the zombie, the ravager and the pillager riding it. Killing
        // one leaves 2, and 2 / 3 shows as 0.67 on the bar.
        assertTrue(out.contains("boss bar Siege - attackers left: 2 0.67"));
        // Clearing wave 1 and then stepping past wave 2's 5-tick delay must spawn its skeleton.
        out = t.run("kill @e", "tick step 6", "data get entity @e");
        assertTrue(out.contains("minecraft:skeleton"));
        out = t.run("kill @e", "tick step 1", "data get entity @s");
        // Once the last wave is cleared, the bar is hidden and the reward loot table puts its two
        // diamonds in the player's first slot.
        assertShown(out, "boss bar hidden: Siege", "{Slot:0b,id:\"minecraft:diamond\",count:2}");
    }

    @Test
    void runningRaidResumesAfterRestart() throws Exception {
        // Ten ticks ends the warmup before stop. A new server on the same folder must then list
        // the raid as ACTIVE and spawn wave 1 again, including the ravager.
        new TestServer(dir, SIEGE, SIEGE_JSON).run("quarira start test:siege", "tick step 10", "stop");
        String out = new TestServer(dir).run("quarira list", "tick step 120", "data get entity @e", "kill @e", "tick step 1", "stop");
        assertShown(out, "test:siege, ACTIVE at 0, 64, 0", "boss bar Siege 1.00", "minecraft:ravager");
        // Edited to fewer waves than the saved wave index, the raid resumes at its last wave.
        assertShown(new TestServer(dir, SIEGE, CALM_JSON).run("tick step 5", "data get entity @e"), "minecraft:slime");
    }

    @Test
    void raidMobsDropExperienceOnlyWhereAllowed() throws Exception {
        // Siege keeps the default experience drop, while Calm sets drop_xp to false. After both
        // raids spawn, only the zombie may report dropped experience.
        TestServer t = new TestServer(dir, SIEGE, SIEGE_JSON, CALM, CALM_JSON);
        String out = t.run("quarira start test:siege", "quarira start test:calm", "tick step 10", "kill @e");
        assertTrue(out.contains("minecraft:zombie dropped 5 experience"));
        assertFalse(out.contains("minecraft:slime dropped"));
    }

    @Test
    void operatorCommandsStartListAndStopRaids() throws Exception {
        TestServer t = new TestServer(dir, SIEGE, SIEGE_JSON, CALM, CALM_JSON);
        // An unknown id fails without stopping the rest of the run, and the list shows both loaded
        // definitions in sorted order.
        String out = t.run("quarira start test:siege", "tick step 1", "quarira start nosuch:raid", "quarira list");
        assertShown(out, "Started raid Siege at 0, 64, 0", "boss bar shown: Siege", "Unknown raid: nosuch:raid",
                "Loaded raids (2): test:calm, test:siege");
        // Each listed raid starts with its UUID, which is 36 characters in text form.
        assertTrue(Pattern.compile("\\S{36}: test:siege, WARMUP at 0, 64, 0").matcher(out).find());
        // After the 10-tick warmup, stop discards wave 1's mobs, so no zombie remains. The second
        // stop finds no raid to stop.
        out = t.run("tick step 9", "quarira stop", "data get entity @e", "quarira stop");
        assertShown(out, "Stopped raid test:siege", "boss bar hidden: Siege");
        assertFalse(out.contains("minecraft:zombie"));
        assertTrue(out.contains("There is no running raid in this dimension"));
    }

    @Test
    void configKeepsDefaultsForMissingOrOutOfRangeValues() throws Exception {
        new TestServer(dir.resolve("a"));
        assertEquals(200, Config.CHECK_INTERVAL_TICKS.get());
        assertFalse(Config.isDimensionAllowed(ResourceLocation.parse("minecraft:the_end")));
        // 5.0 is outside the 0.0 to 1.0 range, so the default 0.05 is kept while the valid values
        // in the same file still apply. The empty list allows the end.
        new TestServer(dir.resolve("b"), CONFIG, "baseChancePerCheck = 5.0\nabandonTicks = 40\nallowedDimensions = []");
        assertEquals(0.05, Config.BASE_CHANCE_PER_CHECK.get());
        assertEquals(40, Config.ABANDON_TICKS.get());
        assertTrue(Config.isDimensionAllowed(ResourceLocation.parse("minecraft:the_end")));
    }
}
