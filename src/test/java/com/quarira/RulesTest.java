/*
 * Tests the rules that decide when, where and which raid runs. They cover trigger conditions on
 * time, weather and biome, weighted picks of raids and wave variants, and raid endings by
 * abandonment, expiry or a removed definition. They also check which saved raids survive loading.
 * Console commands set the time, weather, biome and player position between checks. A RandomSource
 * with a fixed roll makes the picks predictable.
 */
package com.quarira;

import static com.quarira.ParseTest.json;
import static com.quarira.TestServer.CONFIG;
import static com.quarira.TestServer.SIEGE;
import static com.quarira.TestServer.SIEGE_JSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.quarira.raid.RaidDefinition;
import com.quarira.raid.RaidRegistry;
import com.quarira.raid.RaidTriggerConditions;
import com.quarira.raid.RaidWave;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

class RulesTest {

    private static final BlockPos AT_STEVE = new BlockPos(0, 64, 0);

    @TempDir
    Path dir;

    /**
     * nextInt returns roll whatever the bound, and nextDouble returns 0. So roll n picks the entry
     * whose span of the summed weights covers n.
     */
    private static RandomSource rolling(int roll) {
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return roll;
            }

            @Override
            public double nextDouble() {
                return 0;
            }
        };
    }

    @Test
    void triggerConditions() throws Exception {
        TestServer t = new TestServer(dir, "datapacks/test/data/test/tags/worldgen/biome/dry.json", "{'values': ['minecraft:desert']}");
        ServerLevel level = t.server.overworld();
        // A day is 24000 ticks. 47999 is still day 1, below min_day 2. 48000 is day 2 with moon
        // phase 2. 96000 is day 4 with phase 4, outside [2, 3].
        RaidTriggerConditions day = RaidTriggerConditions.parse(json("{'min_day': 2, 'moon_phase': [2, 3]}"));
        t.run("time set 47999");
        assertFalse(day.matches(level, AT_STEVE));
        t.run("time set 48000");
        assertTrue(day.matches(level, AT_STEVE));
        t.run("time set 96000");
        assertFalse(day.matches(level, AT_STEVE));
        RaidTriggerConditions rain = RaidTriggerConditions.parse(json("{'weather': 'rain'}"));
        // A rain condition must fail while it thunders.
        t.run("weather thunder");
        assertFalse(rain.matches(level, AT_STEVE));
        t.run("weather rain");
        assertTrue(rain.matches(level, AT_STEVE));
        RaidTriggerConditions desert = RaidTriggerConditions.parse(json("{'biome': ['minecraft:desert']}"));
        // One condition checks a plain biome list and the other a tag, marked by #. This test's
        // own data pack defines the dry tag with the desert in it.
        RaidTriggerConditions dry = RaidTriggerConditions.parse(json("{'biome': '#test:dry'}"));
        assertFalse(desert.matches(level, AT_STEVE) || dry.matches(level, AT_STEVE));
        // Changing the biome at the origin to desert makes both the list and the tag match at
        // AT_STEVE.
        t.run("fillbiome 0 0 0 0 0 0 desert");
        assertTrue(desert.matches(level, AT_STEVE) && dry.matches(level, AT_STEVE));
    }

    @Test
    void weightedPicks() throws Exception {
        String raids = "datapacks/test/data/test/custom_raids/";
        // Weights 1 and 3 make 4 slots, so rolls 0 to 3 must give light once and heavy three
        // times. Manual is never picked because random_eligible is false, even though its weight
        // is 9.
        TestServer t = new TestServer(dir, raids + "light.json", "{'weight': 1, 'waves': {'1': {'mobs': [{'entity': 'a'}]}}}",
                raids + "heavy.json", "{'weight': 3, 'dimensions': ['minecraft:overworld'], 'waves': {'1': {'mobs': [{'entity': 'a'}]}}}",
                raids + "manual.json", "{'weight': 9, 'random_eligible': false, 'waves': {'1': {'mobs': [{'entity': 'a'}]}}}");
        List<String> picks = new ArrayList<>();
        for (int roll = 0; roll < 4; roll++) {
            picks.add(RaidRegistry.pickRandom(t.server.overworld(), AT_STEVE, rolling(roll)).id().getPath());
        }
        assertEquals(1, Collections.frequency(picks, "light"));
        assertEquals(3, Collections.frequency(picks, "heavy"));
        // Heavy lists only the overworld, so in the nether only light is left and roll 0 picks it.
        t.run("tp 0 64 0 minecraft:the_nether");
        RaidDefinition inNether = RaidRegistry.pickRandom((ServerLevel) t.server.getPlayer().level(), AT_STEVE, rolling(0));
        assertEquals("light", inNether.id().getPath());
        // Wave variants use the same weighting: roll 0 falls in the first variant's weight of 1,
        // and roll 1 in the second variant's weight of 3.
        RaidWave wave = RaidWave.parse(JsonParser.parseString(
                "[{'weight': 1, 'mobs': [{'entity': 'a'}]}, {'weight': 3, 'mobs': [{'entity': 'b'}]}]"), Map.of());
        assertEquals(wave.variants().get(0), wave.pickVariant(rolling(0)));
        assertEquals(wave.variants().get(1), wave.pickVariant(rolling(1)));
    }

    @Test
    void raidEndsWhenAbandonedExpiredOrRemoved() throws Exception {
        TestServer t = new TestServer(dir.resolve("a"), SIEGE, SIEGE_JSON, CONFIG, "abandonTicks = 5");
        // With abandonTicks 5, five ticks away still leave the raid running. After the player
        // returns and then leaves again, six ticks away end it.
        t.run("quarira start test:siege", "tick step 10", "tp 500 64 500", "tick step 5");
        assertTrue(t.run("tp 0 64 0", "quarira list").contains("dimension: 1"));
        assertTrue(t.run("tp 500 64 500", "tick step 6", "tp 0 64 0", "quarira list").contains("dimension: 0"));
        t = new TestServer(dir.resolve("b"), SIEGE, SIEGE_JSON, CONFIG, "raidExpireTicks = 15");
        // With raidExpireTicks 15, the raid ends 15 ticks after it starts, still inside its
        // 10-tick warmup plus wave 1, and a notice is printed.
        assertTrue(t.run("quarira start test:siege", "tick step 15").contains("The raid has expired"));
        t = new TestServer(dir.resolve("c"), SIEGE, SIEGE_JSON);
        // The file is deleted before the raid starts. The registry still holds the definition
        // until reload, and after the reload the running raid is dropped.
        Files.delete(dir.resolve("c/world").resolve(SIEGE));
        assertTrue(t.run("quarira start test:siege", "reload", "tick step 1", "quarira list").contains("dimension: 0"));
    }

    @Test
    void savedRaidsThatAreDoneOrUnreadableAreDropped() throws Exception {
        // Three saved raids share this prefix. Only the first must survive loading: the second is
        // marked Done, and the third's state LOST is not a readable state.
        String raid = "{RaidId:'test:siege',CenterX:0,CenterY:64,CenterZ:0,TicksUntilNextAction:50,";
        TestServer t = new TestServer(dir, SIEGE, SIEGE_JSON, "dimensions/minecraft/overworld/data/quarira_active.snbt",
                "{Raids:[" + raid + "Id:[I;0,1,0,1],State:'WARMUP'}," + raid + "Id:[I;0,1,0,2],State:'WARMUP',Done:1b},"
                        + raid + "Id:[I;0,1,0,3],State:'LOST'}]}");
        String out = t.run("quarira list");
        assertTrue(out.contains("Running raids in this dimension: 1"));
        // The saved int array [0,1,0,1] reads back as the UUID
        // 00000000-0000-0001-0000-000000000001.
        assertTrue(out.contains("00000000-0000-0001-0000-000000000001: test:siege, WARMUP at 0, 64, 0"));
    }
}
