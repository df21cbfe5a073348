// Stand-in for Minecraft's LootTable: pools of weighted item entries with set_count (the real game cannot be had here).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Parses only item entries with set_count functions and throws on any other entry or function
 * type, and each pool rolls a plain integer number of times; the game accepts many more entry,
 * function and number-provider types.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public static LootTable parse(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : GsonHelper.getAsJsonArray(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : GsonHelper.getAsJsonArray(pool, "entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!GsonHelper.getAsString(entry, "type").equals("minecraft:item")) {
                    throw new JsonSyntaxException("Unsupported loot entry type " + entry.get("type"));
                }
                int min = 1, max = 1;
                if (entry.has("functions")) {
                    for (JsonElement f : GsonHelper.getAsJsonArray(entry, "functions")) {
                        JsonObject function = f.getAsJsonObject();
                        if (!GsonHelper.getAsString(function, "function").equals("minecraft:set_count")) {
                            throw new JsonSyntaxException("Unsupported loot function " + function.get("function"));
                        }
                        if (function.get("count") != null && function.get("count").isJsonObject()) {
                            // Any count object is read as integer min and max, whatever its type
                            // field says.
                            JsonObject range = GsonHelper.getAsJsonObject(function, "count");
                            min = GsonHelper.getAsInt(range, "min");
                            max = GsonHelper.getAsInt(range, "max");
                        } else {
                            min = max = GsonHelper.getAsInt(function, "count");
                        }
                    }
                }
                entries.add(new Entry(ResourceLocation.parse(GsonHelper.getAsString(entry, "name")),
                        Math.max(1, GsonHelper.getAsInt(entry, "weight", 1)), min, max));
            }
            pools.add(new Pool(GsonHelper.getAsInt(pool, "rolls"), entries));
        }
        return new LootTable(List.copyOf(pools));
    }

    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        RandomSource random = params.level().getRandom();
        for (Pool pool : pools) {
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int roll = 0; roll < pool.rolls() && total > 0; roll++) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        int count = entry.min() + random.nextInt(Math.max(1, entry.max() - entry.min() + 1));
                        if (count > 0) {
                            output.accept(new ItemStack(entry.item(), count));
                        }
                        break;
                    }
                }
            }
        }
    }

    private record Pool(int rolls, List<Entry> entries) {
    }

    private record Entry(ResourceLocation item, int weight, int min, int max) {
    }
}
