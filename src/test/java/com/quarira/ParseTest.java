/*
 * Unit tests for the JSON parsers of raid definitions, wave variants and liquid spawn rules, run
 * without a server. Gson's JsonParser reads the single-quoted test strings. The parse helper wraps
 * the keys under test around a one-wave body, so each case names only those keys. Bad input must
 * show up as JsonParseException.
 */
package com.quarira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.quarira.raid.LiquidSpawnRule;
import com.quarira.raid.RaidDefinition;
import com.quarira.raid.RaidWaveVariant;
import com.quarira.raid.UnitDefinition;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

class ParseTest {

    private static final ResourceLocation ID = ResourceLocation.parse("test:raid");
    /**
     * The smallest waves block that parses: one wave holding one zombie. A definition without any
     * waves fails, as the last assertion of the first test shows.
     */
    private static final String WAVES = "'waves': {'1': {'mobs': [{'entity': 'minecraft:zombie'}]}}";

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * A comma is added only when keys are given: parse("") reads {'waves': ...} and
     * parse("'weight': 0") reads {'weight': 0, 'waves': ...}.
     */
    private static RaidDefinition parse(String keys) {
        return RaidDefinition.parse(ID, json("{" + keys + (keys.isEmpty() ? "" : ", ") + WAVES + "}"));
    }

    @Test
    void definitionDefaultsAndClamps() {
        // With no keys, the name falls back to the id's text, the radius to 64, the delay to 300
        // ticks and the follow range to none.
        RaidDefinition plain = parse("");
        assertEquals("test:raid", plain.displayName());
        assertEquals(64.0, plain.radius());
        assertEquals(300, plain.delayTicks());
        assertEquals(Optional.empty(), plain.followRange());
        // Values below their minimum are raised: weight 0 to 1, radius 1 to 4 and delay 0 to 1. A
        // blank loot table counts as none.
        RaidDefinition clamped = parse("'weight': 0, 'radius': 1, 'delay_ticks': 0, 'loot_table': ' '");
        assertEquals(1, clamped.weight());
        assertEquals(4.0, clamped.radius());
        assertEquals(1, clamped.delayTicks());
        assertEquals(Optional.empty(), clamped.lootTable());
        assertThrows(JsonParseException.class, () -> RaidDefinition.parse(ID, json("{'waves': {}}")));
    }

    @Test
    void followRangeAndDropChances() {
        // A numeric follow range under 1 becomes 1.0. auto takes the raid's radius (20 here), none
        // gives empty, and any other word throws.
        assertEquals(Optional.of(1.0), parse("'follow_range': 0.5").followRange());
        assertEquals(Optional.of(20.0), parse("'radius': 20, 'follow_range': 'auto'").followRange());
        assertEquals(Optional.empty(), parse("'follow_range': 'none'").followRange());
        assertThrows(JsonParseException.class, () -> parse("'follow_range': 'far'"));
        // The word none and a negative number both give a drop chance of 0.0.
        assertEquals(Optional.of(0.0F), parse("'drop_chances': 'none'").dropChances());
        assertEquals(Optional.of(0.0F), parse("'drop_chances': -0.3").dropChances());
        assertThrows(JsonParseException.class, () -> parse("'drop_chances': 'all'"));
    }

    @Test
    void wavesGroupsAndEntries() {
        // The rider unit is a ravager carrying a passenger that carries another, three mobs in
        // all. So a count of 3 gives a totalCount of 9 while staying one group.
        Map<String, UnitDefinition> units = Map.of("rider", UnitDefinition.parse("rider",
                json("{'entity': 'minecraft:ravager', 'nbt': '{Passengers:[{id:\"a\",Passengers:[{id:\"b\"}]}]}'}")));
        RaidWaveVariant direct = RaidWaveVariant.parse(json("{'mobs': [{'unit': 'rider', 'count': 3}]}"), units);
        assertEquals(1, direct.groups().size());
        assertEquals(9, direct.totalCount());
        // totalCount is 3, so the entry with count 0 is counted as 1, added to the 2 of the second
        // group.
        RaidWaveVariant grouped = RaidWaveVariant.parse(json("{'groups': [{'mobs': [{'entity': 'a', 'count': 0}]},"
                + " {'mobs': [{'entity': 'b', 'count': 2}]}]}"), units);
        assertEquals(3, grouped.totalCount());
        // Each case must throw: an empty groups list, an empty mobs list, both entity and unit,
        // neither of them, an unknown unit, or NBT that doesn't parse.
        for (String bad : new String[] {"{'groups': []}", "{'mobs': []}", "{'mobs': [{'entity': 'a', 'unit': 'rider'}]}",
                "{'mobs': [{'count': 2}]}", "{'mobs': [{'unit': 'nosuch'}]}", "{'mobs': [{'entity': 'a', 'nbt': '{broken'}]}"}) {
            assertThrows(JsonParseException.class, () -> RaidWaveVariant.parse(json(bad), units), bad);
        }
    }

    @Test
    void liquidSpawnRule() {
        // allow with a list lets mobs spawn on any liquid except the listed ones, and deny with a
        // list allows only the listed ones.
        LiquidSpawnRule allowButWater = LiquidSpawnRule.parse(ID, json("{'spawn_on_liquids': 'allow', 'liquids': ['minecraft:water']}"));
        LiquidSpawnRule onlyWater = LiquidSpawnRule.parse(ID, json("{'spawn_on_liquids': 'deny', 'liquids': ['minecraft:water']}"));
        // The default allows dry ground and refuses lava. The water entry in the cases below also
        // covers flowing water.
        assertTrue(LiquidSpawnRule.DEFAULT.allows(Fluids.EMPTY.defaultFluidState()));
        assertFalse(LiquidSpawnRule.DEFAULT.allows(Fluids.LAVA.defaultFluidState()));
        assertFalse(LiquidSpawnRule.parse(ID, json("{'spawn_on_ground': false}")).allows(Fluids.EMPTY.defaultFluidState()));
        assertFalse(allowButWater.allows(Fluids.FLOWING_WATER.defaultFluidState()));
        assertTrue(allowButWater.allows(Fluids.LAVA.defaultFluidState()));
        assertTrue(onlyWater.allows(Fluids.FLOWING_WATER.defaultFluidState()));
        assertFalse(onlyWater.allows(Fluids.LAVA.defaultFluidState()));
        assertThrows(JsonParseException.class, () -> LiquidSpawnRule.parse(ID, json("{'spawn_on_liquids': 'maybe'}")));
    }
}
