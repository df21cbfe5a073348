// Stand-in for Minecraft's ServerLevel: a flat world of stone with placed blocks (the real game cannot be had here).
package net.minecraft.server.level;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private static final String AIR = "minecraft:air";

    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final DimensionType dimensionType = new DimensionType();
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, String> blocks = new HashMap<>();
    private final Map<Long, ResourceLocation> biomes = new HashMap<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public DimensionType dimensionType() { return dimensionType; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public int getMinBuildHeight() { return MIN_Y; }
    /**
     * Always true here; the real ServerLevel reports whether the chunk holding the position is
     * loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public boolean addFreshEntity(Entity entity) {
        // A second entity with the same UUID replaces the first and the call still returns true,
        // while the real ServerLevel refuses a duplicate UUID and returns false.
        entities.put(entity.getUUID(), entity);
        if (entity instanceof ServerPlayer player) {
            players.add(player);
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
        players.remove(entity);
    }

    private static long column(int x, int z) {
        return (long) x << 32 | z & 0xFFFFFFFFL;
    }

    public String getBlock(BlockPos pos) {
        return blocks.getOrDefault(pos, pos.getY() >= MIN_Y && pos.getY() <= 63 ? "minecraft:stone" : AIR);
    }

    public void setBlock(BlockPos pos, ResourceLocation block) {
        blocks.put(pos, block.toString());
    }

    /**
     * The heightmap type is ignored, so every type finds the top non-air block, while the real
     * level keeps a separate heightmap for each type.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            if (!getBlock(new BlockPos(x, y, z)).equals(AIR)) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    public FluidState getFluidState(BlockPos pos) {
        return switch (getBlock(pos)) {
            case "minecraft:water" -> Fluids.WATER.defaultFluidState();
            case "minecraft:lava" -> Fluids.LAVA.defaultFluidState();
            default -> Fluids.EMPTY.defaultFluidState();
        };
    }

    public void setBiome(int x, int z, ResourceLocation biome) {
        biomes.put(column(x, z), biome);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return server.biome(biomes.getOrDefault(column(pos.getX(), pos.getZ()), ResourceLocation.withDefaultNamespace("plains")));
    }

    public void tick() {
        gameTime++;
        // Day time advances on every tick whatever the game rules say; the real level stops it
        // when the daylight cycle rule is off.
        dayTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.isAlive() && entities.containsKey(entity.getUUID())) {
                entity.tick();
            }
        }
    }

    public void save() throws IOException {
        dataStorage.save();
        ListTag list = new ListTag();
        for (Entity entity : entities.values()) {
            if (!(entity instanceof ServerPlayer) && entity.getVehicle() == null) {
                list.add(entity.saveWithId());
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Entities", list);
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("entities.snbt"), tag.toString());
    }

    public void loadEntities() throws IOException, CommandSyntaxException {
        Path file = folder.resolve("entities.snbt");
        if (Files.exists(file)) {
            ListTag list = TagParser.parseTag(Files.readString(file)).getList("Entities", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                EntityType.loadEntityRecursive(list.getCompound(i), this, e -> {
                    addFreshEntity(e);
                    return e;
                });
            }
        }
    }
}
