// Stand-in for Minecraft's EntityType, with a few vanilla types and their base attributes (the real game cannot be had here).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers only eight vanilla types; the player type has no factory, so create gives null for it,
 * as in vanilla.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 20, 0.1);
    static {
        register("armor_stand", LivingEntity::new, 20);
        register("zombie", PathfinderMob::new, 20, 0.23, 35, 3);
        register("skeleton", PathfinderMob::new, 20, 0.25, 16, 2);
        register("spider", PathfinderMob::new, 16, 0.3, 16, 2);
        register("pillager", PathfinderMob::new, 24, 0.35, 32, 5);
        register("ravager", PathfinderMob::new, 100, 0.3, 32, 12);
        register("slime", Mob::new, 16, 0.2, 16, 2);
    }

    private final ResourceLocation id;
    @Nullable
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final double[] attributes;

    private EntityType(ResourceLocation id, @Nullable BiFunction<EntityType<T>, Level, T> factory, double[] attributes) {
        this.id = id;
        this.factory = factory;
        this.attributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, double... attributes) {
        EntityType<T> type = new EntityType<>(ResourceLocation.withDefaultNamespace(name), factory, attributes);
        BuiltInRegistries.ENTITY_TYPE.register(type.id, type);
        return type;
    }

    /**
     * Vanilla has no such method on the entity type; its defaults come from DefaultAttributes,
     * keyed by entity type.
     */
    public Map<Holder<Attribute>, Double> defaultAttributes() {
        List<Holder<Attribute>> order = List.of(Attributes.MAX_HEALTH, Attributes.MOVEMENT_SPEED, Attributes.FOLLOW_RANGE, Attributes.ATTACK_DAMAGE);
        Map<Holder<Attribute>, Double> defaults = new LinkedHashMap<>();
        for (int i = 0; i < attributes.length; i++) {
            defaults.put(order.get(i), attributes[i]);
        }
        return defaults;
    }

    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /**
     * Ignores spawnType and both offset flags and runs no spawn finalizing; vanilla raises y by an
     * offset when shouldOffsetY is set and finalizes mobs.
     */
    @Nullable
    public T spawn(ServerLevel level, @Nullable Consumer<T> setup, BlockPos pos, MobSpawnType spawnType,
                   boolean shouldOffsetY, boolean shouldOffsetYMore) {
        T entity = create(level);
        if (entity == null) {
            return null;
        }
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (setup != null) {
            setup.accept(entity);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    @Nullable
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> function) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Entity created = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).map(t -> t.create(level)).orElse(null);
        if (created == null) {
            return null;
        }
        created.load(tag);
        Entity entity = function.apply(created);
        if (entity != null && tag.contains("Passengers", Tag.TAG_LIST)) {
            ListTag passengers = tag.getList("Passengers", Tag.TAG_COMPOUND);
            for (int i = 0; i < passengers.size(); i++) {
                Entity passenger = loadEntityRecursive(passengers.getCompound(i), level, function);
                if (passenger != null) {
                    passenger.startRiding(entity, true);
                }
            }
        }
        return entity;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
