// Stand-in for Minecraft's dedicated server, which loads the mods and reads Steve's console lines (the real game cannot be had here).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Unlike the game's server, which ticks on its own loop and parses every command through
 * Brigadier, this one ticks only when told to and hand-parses most vanilla commands by splitting
 * words, handing the rest to the dispatcher.
 */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private static List<ModContainer> mods;

    private final Path world;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Registry<Biome> biomes = new Registry<>();
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerPlayer steve;
    private boolean running = true;

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            server.execute(line);
        }
        if (server.running) {
            server.execute("stop");
        }
    }

    public MinecraftServer(Path runDir, PrintStream out) throws Exception {
        loadMods();
        world = runDir.resolve("world");
        for (ModContainer mod : mods) {
            for (ModConfigSpec spec : mod.getServerConfigs()) {
                spec.load(world.resolve("serverconfig").resolve(mod.getModId() + "-server.toml"));
            }
        }
        for (String name : List.of("overworld", "the_nether", "the_end")) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
            ServerLevel level = new ServerLevel(this, key, world.resolve("dimensions/minecraft/" + name));
            level.loadEntities();
            levels.put(key, level);
        }
        reload();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        steve = new ServerPlayer(overworld(), "Steve", out);
        steve.setPos(0, 64, 0);
        overworld().addFreshEntity(steve);
    }

    private static synchronized void loadMods() throws Exception {
        if (mods != null) {
            return;
        }
        mods = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources(""))) {
            if (!url.getProtocol().equals("file")) {
                continue;
            }
            Path root = Path.of(url.toURI());
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(f -> f.toString().endsWith(".class")).toList();
            }
            for (Path file : classes) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    ModContainer container = new ModContainer(mod.value());
                    IEventBus modBus = BusBuilder.builder().build();
                    // Needs exactly an (IEventBus, ModContainer) constructor; NeoForge also
                    // accepts other orders and subsets of such parameters.
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                    mods.add(container);
                    loadLanguage(loader, mod.value());
                }
                // Every subscriber class goes on the game bus; NeoForge also honours the
                // annotation's bus and dist settings.
                if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                    NeoForge.EVENT_BUS.register(type);
                }
            }
        }
    }

    private static void loadLanguage(ClassLoader loader, String modId) throws IOException {
        try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in != null) {
                JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                lang.entrySet().forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    public ServerLevel overworld() {
        return levels.values().iterator().next();
    }

    public ServerPlayer getPlayer() {
        return steve;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return registries;
    }

    public Holder<Biome> biome(ResourceLocation id) {
        return biomes.getHolder(id).orElseGet(() -> biomes.register(id, new Biome()));
    }

    public void reload() throws IOException {
        ResourceManager resources = new ResourceManager(world.resolve("datapacks"));
        // Only loot tables and biome tags are read from datapacks here, plus whatever reload
        // listeners load.
        registries.lootTables.clear();
        resources.listJson("loot_table").forEach((id, file) -> {
            try {
                registries.lootTables.put(id, LootTable.parse(readJson(file)));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't load loot table {}", id, e);
            }
        });
        biomes.holders().forEach(holder -> holder.tags.clear());
        resources.listJson("tags/worldgen/biome").forEach((id, file) -> {
            try {
                for (JsonElement value : GsonHelper.getAsJsonArray(readJson(file), "values")) {
                    biome(ResourceLocation.parse(value.getAsString())).tags.add(TagKey.create(Registries.BIOME, id));
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't load biome tag {}", id, e);
            }
        });
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(listener -> listener.reload(resources));
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    public void tick() {
        for (ServerLevel level : levels.values()) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    public void save() throws IOException {
        for (ServerLevel level : levels.values()) {
            level.save();
        }
    }

    public void execute(String line) {
        String command = line.strip().replaceFirst("^/", "");
        String[] a = command.split("\\s+");
        ServerLevel level = (ServerLevel) steve.level();
        try {
            switch (a[0]) {
                case "" -> { }
                case "tick" -> {
                    for (int i = Integer.parseInt(sub(a, "step")); i > 0; i--) {
                        tick();
                    }
                    steve.bossBars.forEach(bar -> steve.show(String.format("boss bar %s %.2f", bar.getName().getString(), bar.getProgress())));
                }
                // Only a plain tick count is read; the game's time set also takes day, noon, night
                // and values such as 1d.
                case "time" -> levels.values().forEach(l -> l.setDayTime(Long.parseLong(sub(a, "set"))));
                case "weather" -> levels.values().forEach(l -> l.setWeather(!a[1].equals("clear"), a[1].equals("thunder")));
                case "tp" -> teleport(a);
                case "gamemode" -> steve.setSpectator(a[1].equals("spectator"));
                case "fill", "fillbiome" -> {
                    int[] c = new int[6];
                    for (int i = 0; i < 6; i++) {
                        c[i] = Integer.parseInt(a[i + 1]);
                    }
                    ResourceLocation id = ResourceLocation.parse(a[7]);
                    for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
                        for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                            // No volume limit is checked; the game refuses fills above its block
                            // limit.
                            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                                if (a[0].equals("fill")) {
                                    level.setBlock(new BlockPos(x, y, z), id);
                                } else {
                                    // Passes block x and z with no y; the game's fillbiome sets
                                    // biomes by 4×4×4 cell, height included.
                                    level.setBiome(x, z, id);
                                }
                            }
                        }
                    }
                }
                case "worldborder" -> level.getWorldBorder().setSize(Double.parseDouble(sub(a, "set")));
                case "kill" -> select(level, a[1]).forEach(this::kill);
                case "data" -> select(level, a[3]).forEach(e -> steve.show(e.getType() + " " + e.getUUID() + " " + e.saveWithoutId(new CompoundTag())));
                case "reload" -> reload();
                case "save-all" -> save();
                case "stop" -> {
                    save();
                    running = false;
                }
                default -> dispatcher.execute(command, new CommandSourceStack(steve, 4));
            }
        } catch (CommandSyntaxException | IOException | RuntimeException e) {
            steve.show("Error: " + e.getMessage());
        }
    }

    private static String sub(String[] a, String word) {
        if (a.length < 3 || !a[1].equals(word)) {
            throw new IllegalArgumentException("Unknown or incomplete command");
        }
        return a[2];
    }

    private void teleport(String[] a) {
        ServerLevel from = (ServerLevel) steve.level();
        ServerLevel to = a.length > 4
                ? levels.get(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(a[4]))) : from;
        if (to == null) {
            throw new IllegalArgumentException("Unknown dimension " + a[4]);
        }
        if (to != from) {
            from.removeEntity(steve);
            steve.setLevel(to);
            to.addFreshEntity(steve);
        }
        steve.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
    }

    private List<Entity> select(ServerLevel level, String selector) {
        // Only @s, @e and a UUID are understood, and @e skips players; the game's @e includes
        // them.
        return level.getAllEntities().stream().filter(e -> selector.equals("@s") ? e == steve
                : selector.equals("@e") ? !(e instanceof ServerPlayer) : e.getUUID().toString().equals(selector)).toList();
    }

    private void kill(Entity entity) {
        if (entity instanceof LivingEntity living) {
            // Posts only the experience event before discarding; the game's kill goes through
            // death, with its death events and loot.
            living.setHealth(0);
            LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(living, living.getExperienceReward()));
            if (!event.isCanceled()) {
                steve.show(entity.getType() + " dropped " + event.getDroppedExperience() + " experience");
            }
        }
        entity.discard();
    }
}
