package com.quarira.raid;

import com.quarira.Config;
import com.quarira.QuariraMod;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * One running custom raid: waves, the live mob group, the boss bar and the
 * persisted bookkeeping.
 */
public final class ActiveRaid {

    /**
     * At 20 ticks per second, the pulse comes every 15 s, the glow lands 2 s after the bell and
     * lasts 3 s.
     */
    private static final int GLOW_PULSE_INTERVAL_TICKS = 300;
    private static final int GLOW_SOUND_TO_EFFECT_DELAY_TICKS = 40; // the bell rings first, glowing lands after this delay
    private static final int GLOW_DURATION_TICKS = 60;
    /**
     * The spread is in blocks from the group origin, on each of x and z.
     */
    private static final double PACK_SPREAD_RADIUS = 5.0;
    /** Warmup sound volume; effectively silent. */
    private static final float WARMUP_SOUND_VOLUME = 0.02f;
    private static final int RESUME_GRACE_TICKS = 100; // 5 s after loading before pruning mobs that aren't in the world yet
    /** Sound of a wave start, also played almost inaudibly during warmup. */
    private static final SoundEvent WAVE_START_SOUND =
            SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(5).value();

    private final UUID id;
    private final ResourceLocation raidId;
    private final BlockPos center;
    private final Set<UUID> aliveMobs = new HashSet<>();

    private RaidState state;
    private int waveIndex;
    /** Position in the current wave's {@code variants} pool, fixed for the whole wave. */
    private int variantIndex;
    /**
     * This is the countdown to the next wave spawn, used in WARMUP and BETWEEN_WAVES.
     */
    private int ticksUntilNextAction;
    /**
     * This counts ticks without a nearby player and only advances while a wave has living mobs.
     */
    private int noPlayerTicks;
    private int elapsedTicks;
    private int glowPulseTicks;
    private int glowApplyCountdown;
    private boolean done;
    /** After loading, cluster chunks may still be inactive — their mobs are in the save, but not in the world yet. */
    private int resumeGraceTicks;

    @Nullable
    private ServerBossEvent bossEvent;

    private ActiveRaid(UUID id, ResourceLocation raidId, BlockPos center) {
        this.id = id;
        this.raidId = raidId;
        this.center = center;
    }

    public static ActiveRaid start(RaidDefinition definition, BlockPos center, RandomSource random) {
        // waveIndex is still 0 here, so the first wave is used; a definition without waves throws.
        ActiveRaid raid = new ActiveRaid(UUID.randomUUID(), definition.id(), center);
        raid.state = RaidState.WARMUP;
        // The warmup delay already depends on the first wave's variant: pick it right away.
        raid.variantIndex = pickVariantIndex(definition.waves().get(raid.waveIndex), random);
        raid.ticksUntilNextAction = definition.delayTicksFor(raid.currentVariant(definition));
        return raid;
    }

    /**
     * The variant played right now. Used by wave spawning, the mob count in the boss bar and the warmup delay.
     */
    private RaidWaveVariant currentVariant(RaidDefinition def) {
        List<RaidWaveVariant> variants = def.waves().get(Math.min(waveIndex, def.waves().size() - 1)).variants();
        // An index past the end of the waves or the pool falls back to the last one, so a saved index
        // doesn't throw when the definition now has fewer waves or variants.
        return variants.get(Math.min(variantIndex, variants.size() - 1));
    }

    private static int pickVariantIndex(RaidWave wave, RandomSource random) {
        if (wave.variants().size() == 1) return 0; // single-variant waves don't consume the raid's random
        return wave.variants().indexOf(wave.pickVariant(random));
    }

    /**
     * Plays the wave sounds almost inaudibly to nearby players during warmup.
     */
    void warmUpSounds(ServerLevel level) {
        playSoundForNearbyPlayers(level, WAVE_START_SOUND, WARMUP_SOUND_VOLUME, 1.0f);
        playSoundForNearbyPlayers(level, SoundEvents.BELL_RESONATE, WARMUP_SOUND_VOLUME, 1.0f);
    }

    private void playSoundForNearbyPlayers(ServerLevel level, SoundEvent sound, float volume, float pitch) {
        double r = Config.PLAYER_TRACK_RADIUS.get();
        for (ServerPlayer player : level.players()) {
            // Squared distances are compared from the player's block position, so no square root
            // is needed, and the radius itself counts as nearby.
            if (player.blockPosition().distSqr(center) <= r * r) {
                player.playNotifySound(sound, SoundSource.HOSTILE, volume, pitch);
            }
        }
    }

    public UUID getId() { return id; }
    public ResourceLocation getRaidId() { return raidId; }
    public BlockPos getCenter() { return center; }
    public RaidState getState() { return state; }
    public boolean isDone() { return done; }

    /** One tick of the raid state machine. */
    public void tick(ServerLevel level) {
        if (done) return;
        RaidDefinition def = RaidRegistry.get(raidId);
        if (def == null) {
            // The definition is gone — there is nothing left to run.
            QuariraMod.LOGGER.warn("Определение рейда {} пропало, останавливаю активный рейд", raidId);
            // This only marks the raid done; mobs already spawned stay in the world.
            finish();
            return;
        }

        elapsedTicks++;
        // This counts every tick in every state, warmup included, so the raid expires at the
        // configured limit even mid-wave.
        if (elapsedTicks >= Config.RAID_EXPIRE_TICKS.get()) {
            notifyExpired(level);
            finish();
            return;
        }

        ServerBossEvent bar = getOrCreateBossBar(def);
        refreshNearbyPlayers(level, bar);

        switch (state) {
            case WARMUP, BETWEEN_WAVES -> tickWarmup(level, def, bar);
            case ACTIVE -> tickActive(level, def, bar);
            default -> { }
        }
    }

    private void tickWarmup(ServerLevel level, RaidDefinition def, ServerBossEvent bar) {
        bar.setName(def.nameComponent());
        // Progress through the pause before the next wave.
        int delay = def.delayTicksFor(currentVariant(def));
        // Example: a delay of 200 with 150 ticks left gives 0.25. The clamp keeps the value in
        // 0..1 when the two disagree.
        bar.setProgress(Mth.clamp(1.0f - (float) ticksUntilNextAction / delay, 0.0f, 1.0f));
        // The counter is decremented before the test, so a delay of 0 or 1 spawns the wave on the
        // first tick.
        if (--ticksUntilNextAction <= 0) {
            spawnWave(level, def);
            state = RaidState.ACTIVE;
        }
    }

    private void tickActive(ServerLevel level, RaidDefinition def, ServerBossEvent bar) {
        // While the center isn't loaded, or right after loading from disk, the wave's mobs may be in the save
        // but not in the world yet — missing here means "not loaded yet", not "dead".
        if (!level.isLoaded(center)) resumeGraceTicks = Math.max(resumeGraceTicks, RESUME_GRACE_TICKS);

        // The grace only counts down while the center is loaded. While the center stays unloaded
        // it is refilled every tick, so pruning resumes about 100 ticks after the center loads
        // again.
        if (resumeGraceTicks > 0) {
            resumeGraceTicks--;
        } else {
            // Any UUID the level can't find counts as gone, including a mob sitting in an unloaded
            // chunk once the grace has run out.
            aliveMobs.removeIf(u -> {
                Entity e = level.getEntity(u);
                return e == null || !e.isAlive();
            });
        }

        // The bar shows the share of the wave still alive; the count goes into the name for the last one or two.
        int total = Math.max(1, currentVariant(def).totalCount());
        int alive = aliveMobs.size();
        // Total is at least 1, so an empty variant doesn't divide by zero, and the clamp caps
        // progress at 1 if alive exceeds total. Example: total 10 with 4 alive gives 0.4.
        bar.setProgress(Mth.clamp((float) alive / total, 0.0f, 1.0f));
        bar.setName(alive == 1 || alive == 2
                ? Component.translatable("quarira.raid.remaining_attackers", def.nameComponent(), alive)
                : def.nameComponent());

        if (!aliveMobs.isEmpty()) {
            tickGlowPulse(level);
            // The counter resets whenever a player is near. With the limit at N, the raid stops on
            // the (N+1)th consecutive empty tick, and it only counts while a wave has living mobs.
            if (hasNearbyPlayer(level)) {
                noPlayerTicks = 0;
            } else if (++noPlayerTicks > Config.ABANDON_TICKS.get()) {
                // Nobody has been around for a while — we just stop.
                finish();
            }
            return;
        }

        // Wave cleared — either the next wave, or the end of the raid.
        if (waveIndex + 1 < def.waves().size()) {
            // The index is incremented first because the variant pick and the delay below must
            // read the next wave. That way the between-waves pause already uses the next wave's
            // variant.
            waveIndex++;
            variantIndex = pickVariantIndex(def.waves().get(waveIndex), level.getRandom());
            state = RaidState.BETWEEN_WAVES;
            ticksUntilNextAction = def.delayTicksFor(currentVariant(def));
        } else {
            giveRewards(level, def);
            finish();
        }
    }

    /** Periodic bell, followed by glowing on the remaining mobs. */
    private void tickGlowPulse(ServerLevel level) {
        // This is only advanced while mobs are alive, so the pulse pauses between waves. It is
        // reset whenever a wave spawns.
        if (++glowPulseTicks >= GLOW_PULSE_INTERVAL_TICKS) {
            glowPulseTicks = 0;
            playSoundForNearbyPlayers(level, SoundEvents.BELL_RESONATE, 1.0f, 1.0f);
            glowApplyCountdown = GLOW_SOUND_TO_EFFECT_DELAY_TICKS;
        }
        // The short-circuit keeps the countdown from going below zero, so the glow fires once,
        // when the countdown drops from 1 to 0. With the constants, the bell rings at tick 300 of
        // a wave and glowing lands at 340, lasting until 400.
        if (glowApplyCountdown > 0 && --glowApplyCountdown == 0) {
            for (UUID u : aliveMobs) {
                Entity e = level.getEntity(u);
                if (e instanceof LivingEntity living) {
                    living.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_DURATION_TICKS, 0));
                }
            }
        }
    }

    /** On deadline — notify who's nearby instead of stopping silently. */
    private void notifyExpired(ServerLevel level) {
        double r = Config.PLAYER_TRACK_RADIUS.get();
        Component message = Component.translatable("quarira.raid.expired");
        for (ServerPlayer player : level.players()) {
            if (player.blockPosition().distSqr(center) <= r * r) {
                player.sendSystemMessage(message);
            }
        }
    }

    private void spawnWave(ServerLevel level, RaidDefinition def) {
        RaidWaveVariant variant = currentVariant(def);
        // These are reset so the previous wave's mobs and any pending glow from it don't carry
        // over into the new wave.
        aliveMobs.clear();
        glowPulseTicks = 0;
        glowApplyCountdown = 0;
        RandomSource random = level.getRandom();
        double ringRadius = def.radiusFor(variant);

        for (RaidGroup group : variant.groups()) {
            BlockPos groupOrigin = findRingSpawnPos(level, ringRadius, random, def.liquidSpawnRule());
            if (groupOrigin == null) {
                groupOrigin = center; // no spot found on the ring — fall back to the center
            }
            for (SpawnEntry entry : group.mobs()) {
                EntityType<?> type = entry.resolveType();
                if (type == null) {
                    QuariraMod.LOGGER.warn("Неизвестный тип моба {} в рейде {}", entry.entityId(), raidId);
                    continue;
                }
                for (int i = 0; i < entry.count(); i++) {
                    BlockPos pos = findClusterPos(level, groupOrigin, random, def.liquidSpawnRule());

                    // Each mob gets its own copy of the entry's NBT.
                    Optional<CompoundTag> spawnNbt = entry.nbt().map(CompoundTag::copy);
                    // A mount carrying riders gets no targeting goal of its own; its riders get one.
                    boolean carriesRider = spawnNbt
                            .map(nbt -> nbt.contains("Passengers", Tag.TAG_LIST))
                            .orElse(false);
                    // Order inside this callback matters. Drop-chance defaults and the
                    // definition's follow range go in before the entry NBT is loaded, so the NBT
                    // overrides both. Loot suppression, persistence and the goals come after the
                    // load, so the NBT cannot undo them.
                    Entity spawned = type.spawn(level, e -> {
                        if (e instanceof LivingEntity living) {
                            def.followRange().ifPresent(range -> applyFollowRange(living, range));
                        }
                        if (e instanceof Mob mob) {
                            // The alreadyLoadedNbt argument is null here because the entry NBT
                            // isn't loaded yet. Every slot gets the default, and the load that
                            // follows overwrites the slots the NBT sets.
                            def.dropChances().ifPresent(chance -> applyDropChanceDefaults(mob, chance, null));
                        }
                        spawnNbt.ifPresent(entryNbt -> {
                            CustomData.of(entryNbt).loadInto(e);
                            applyAttributeOverrides(e, entryNbt); // after the definition's follow range, so the NBT wins
                        });
                        if (!def.dropLoot()) {
                            // This runs after the entry NBT is loaded, so a DeathLootTable set in
                            // that NBT cannot bring the loot back.
                            suppressDeathLootTable(e);
                        }
                        if (e instanceof Mob mob) {
                            // Persistence keeps the mobs from despawning, since a despawned mob
                            // would count as killed.
                            mob.setPersistenceRequired();
                            if (!carriesRider) {
                                addTargetingGoal(mob, def);
                            }
                        }
                        if (e instanceof PathfinderMob pathfinderMob) {
                            pathfinderMob.goalSelector.addGoal(
                                    1, new MoveToRaidCenterGoal(pathfinderMob, center, 1.0));
                        }

                        e.getPersistentData().putUUID("quarira:raid_instance", id);
                        e.getPersistentData().putString("quarira:raid_def", raidId.toString());
                    }, pos, MobSpawnType.EVENT, true, true);

                    // A mob that fails to spawn is not tracked. If nothing spawns, the set stays
                    // empty and the next active tick treats the wave as cleared.
                    if (spawned != null) {
                        aliveMobs.add(spawned.getUUID());
                        spawnNbt.ifPresent(nbt -> spawnPassengers(level, spawned, nbt, def));
                    }
                }
            }
        }
        // Announce the wave to nearby players.
        playSoundForNearbyPlayers(level, WAVE_START_SOUND, 1.0f, 1.0f);
    }

    private static void applyFollowRange(LivingEntity living, double followRange) {
        AttributeInstance instance = living.getAttribute(Attributes.FOLLOW_RANGE);
        if (instance != null) {
            instance.setBaseValue(followRange);
        }
    }

    /**
     * Sets the definition's drop chance on every slot whose drop chances the NBT doesn't already set.
     *
     * @param alreadyLoadedNbt the NBT already loaded into the mob (for passengers); {@code null} at spawn.
     */
    private static void applyDropChanceDefaults(Mob mob, float chance, @Nullable CompoundTag alreadyLoadedNbt) {
        // Checked per slot type: each NBT field covers all slots of one type.
        boolean handDropChancesInNbt = alreadyLoadedNbt != null && alreadyLoadedNbt.contains("HandDropChances", Tag.TAG_LIST);
        boolean armorDropChancesInNbt = alreadyLoadedNbt != null && alreadyLoadedNbt.contains("ArmorDropChances", Tag.TAG_LIST);
        boolean bodyArmorDropChancesInNbt = alreadyLoadedNbt != null && alreadyLoadedNbt.contains("body_armor_drop_chance");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // The switch covers every slot type, and each type has its own flag.
            boolean provided = switch (slot.getType()) {
                case HAND -> handDropChancesInNbt;
                case HUMANOID_ARMOR -> armorDropChancesInNbt;
                case ANIMAL_ARMOR -> bodyArmorDropChancesInNbt;
            };
            if (!provided) {
                mob.setDropChance(slot, chance);
            }
        }
    }

    /**
     * Points the mob's death loot table at {@code minecraft:empty}, used when the definition turns off
     * {@code dropLoot}.
     */
    private static void suppressDeathLootTable(Entity entity) {
        CompoundTag suppression = new CompoundTag();
        suppression.putString("DeathLootTable", "minecraft:empty");
        CustomData.of(suppression).loadInto(entity);
    }

    /**
     * Adds the player-targeting goal when the definition asks for active targeting. The range is the
     * definition's follow range, otherwise the mob's own {@code FOLLOW_RANGE}, otherwise 16.
     */
    private static void addTargetingGoal(Mob mob, RaidDefinition def) {
        if (!def.activeTargeting()) return;
        // The definition's range comes first. Otherwise the mob's current FOLLOW_RANGE value is
        // used, including modifiers and any NBT override applied at spawn, and 16 when the mob has
        // no such attribute.
        double range = def.followRange()
                .orElseGet(() -> {
                    AttributeInstance attr = mob.getAttribute(Attributes.FOLLOW_RANGE);
                    return attr != null ? attr.getValue() : 16.0;
                });
        // Priority 0 runs ahead of target goals of priority 1 or above.
        mob.targetSelector.addGoal(0, new RaidTargetPlayerGoal(mob, range));
    }

    /**
     * Applies the base values from the NBT's {@code attributes} list; unknown attributes are skipped.
     */
    private static void applyAttributeOverrides(Entity entity, CompoundTag nbt) {
        if (!(entity instanceof LivingEntity living) || !nbt.contains("attributes", Tag.TAG_LIST)) return;
        ListTag attributes = nbt.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < attributes.size(); i++) {
            CompoundTag attribute = attributes.getCompound(i);
            // Entries without a base value are skipped; modifiers listed in an entry are never
            // read here.
            if (!attribute.contains("base")) continue; // only base values are applied
            ResourceLocation id = ResourceLocation.tryParse(attribute.getString("id"));
            if (id == null) continue;
            // Ids missing from the attribute registry are skipped.
            Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.getHolder(id).orElse(null);
            if (holder == null) continue;
            AttributeInstance instance = living.getAttribute(holder);
            if (instance != null) {
                instance.setBaseValue(attribute.getDouble("base"));
            }
        }
    }

    /**
     * Spawns the {@code Passengers} from the NBT at the vehicle and seats them on it. Each passenger
     * is set up like a raid mob and counted in the wave; failures are only logged.
     */
    private void spawnPassengers(ServerLevel level, Entity vehicle, CompoundTag nbt, RaidDefinition def) {
        if (!nbt.contains("Passengers", Tag.TAG_LIST)) return;
        ListTag passengers = nbt.getList("Passengers", Tag.TAG_COMPOUND);
        for (int i = 0; i < passengers.size(); i++) {
            CompoundTag passengerNbt = passengers.getCompound(i);
            Entity passenger = EntityType.loadEntityRecursive(passengerNbt, level, e -> {
                e.copyPosition(vehicle);
                // The passenger is added to the level before the setup below, so that setup runs
                // on an entity already in the world.
                level.addFreshEntity(e);

                applyAttributeOverrides(e, passengerNbt);
                if (!def.dropLoot()) {
                    suppressDeathLootTable(e);
                }
                if (e instanceof Mob mob) {
                    mob.setPersistenceRequired();
                    addTargetingGoal(mob, def);
                    // The passenger's NBT is already loaded, so drop chances it sets itself are kept.
                    def.dropChances().ifPresent(chance -> applyDropChanceDefaults(mob, chance, passengerNbt));
                }
                if (e instanceof PathfinderMob pathfinderMob) {
                    pathfinderMob.goalSelector.addGoal(
                            1, new MoveToRaidCenterGoal(pathfinderMob, center, 1.0));
                }
                if (e instanceof LivingEntity living) {
                    // This runs after the NBT attribute overrides, so for passengers the
                    // definition's follow range replaces an NBT base value.
                    def.followRange().ifPresent(range -> applyFollowRange(living, range));
                }

                // Passengers count as raid mobs too: the wave only ends once they're gone.
                e.getPersistentData().putUUID("quarira:raid_instance", id);
                e.getPersistentData().putString("quarira:raid_def", raidId.toString());
                // The passenger is counted as soon as it is added to the level, even if seating it
                // below fails.
                aliveMobs.add(e.getUUID());
                return e;
            });
            if (passenger == null) {
                QuariraMod.LOGGER.warn("Не удалось создать наездника \"{}\" (рейд {}): неизвестный тип сущности или битый NBT",
                        passengerNbt.getString("id"), raidId);
            } else if (!passenger.startRiding(vehicle, true)) {
                QuariraMod.LOGGER.warn("Наездник {} не сел на {} в рейде {} (startRiding вернул false)",
                        passenger.getType(), vehicle.getType(), raidId);
            }
        }
    }

    // One spot per group on a ring around the center.
    @Nullable
    private BlockPos findRingSpawnPos(ServerLevel level, double radius, RandomSource random, LiquidSpawnRule liquidRule) {
        // The ring gets 20 tries, then the center column is tried; the result is null only when
        // that fails as well.
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Example: a radius of 20 puts each group 12 to 20 blocks from the center, at a random
            // angle.
            double dist = radius * (0.6 + random.nextDouble() * 0.4); // between 60% and 100% of the radius
            int x = center.getX() + (int) Math.round(Math.cos(angle) * dist);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * dist);
            BlockPos pos = surfacePos(level, x, z, center.getY(), liquidRule);
            if (pos != null) return pos;
        }
        // Nothing found on the ring — try the center column.
        return surfacePos(level, center.getX(), center.getZ(), center.getY(), liquidRule);
    }

    /** Spot for one mob of a group, near the group origin so that they form one pack. */
    private BlockPos findClusterPos(ServerLevel level, BlockPos origin, RandomSource random, LiquidSpawnRule liquidRule) {
        for (int attempt = 0; attempt < 12; attempt++) {
            // The double lies in [-5.0, 5.0), so after the floor the offsets fall in -5..4 on each
            // axis.
            int x = origin.getX() + Mth.floor((random.nextDouble() * 2.0 - 1.0) * PACK_SPREAD_RADIUS);
            int z = origin.getZ() + Mth.floor((random.nextDouble() * 2.0 - 1.0) * PACK_SPREAD_RADIUS);
            BlockPos pos = surfacePos(level, x, z, origin.getY(), liquidRule);
            if (pos != null) return pos;
        }
        // After 12 failed tries the mob spawns at the group origin itself, which may be the raw
        // center.
        return origin;
    }

    /**
     * Column top via heightmap, or {@code null} when outside the world border, over an empty column,
     * or on a fluid that {@code liquidRule} doesn't allow.
     */
    @Nullable
    private BlockPos surfacePos(ServerLevel level, int x, int z, int fallbackY, LiquidSpawnRule liquidRule) {
        // Only x and z matter for the border check; fallbackY just fills the position.
        if (!level.getWorldBorder().isWithinBounds(new BlockPos(x, fallbackY, z))) return null;

        // The heightmap gives the first free Y above the top motion-blocking block. Fluids count
        // as motion-blocking, so over water pos.below() is the water and the fluid rule decides.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // A Y at or one above the minimum build height means the column has nothing to stand on.
        if (y <= level.getMinBuildHeight() + 1) return null; // empty column
        BlockPos pos = new BlockPos(x, y, z);
        // Check the fluid of the block the spot stands on.
        if (!liquidRule.allows(level.getFluidState(pos.below()))) return null;
        return pos;
    }

    private boolean hasNearbyPlayer(ServerLevel level) {
        double r = Config.PLAYER_TRACK_RADIUS.get();
        for (ServerPlayer player : level.players()) {
            if (player.blockPosition().distSqr(center) <= r * r) return true;
        }
        return false;
    }

    /** Adds new ones to the boss bar and removes those who have walked away or left the level. */
    private void refreshNearbyPlayers(ServerLevel level, ServerBossEvent bar) {
        double r = Config.PLAYER_TRACK_RADIUS.get();
        for (ServerPlayer player : List.copyOf(bar.getPlayers())) {
            if (!level.players().contains(player)) bar.removePlayer(player);
        }
        for (ServerPlayer player : level.players()) {
            boolean nearby = player.blockPosition().distSqr(center) <= r * r;
            boolean tracked = bar.getPlayers().contains(player);
            if (nearby && !tracked) bar.addPlayer(player);
            else if (!nearby && tracked) bar.removePlayer(player);
        }
    }

    /** The loot table is rolled for every player near the center when the last wave is cleared. */
    private void giveRewards(ServerLevel level, RaidDefinition def) {
        def.lootTable().ifPresent(lootId -> {
            ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, lootId);
            LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
            if (table == LootTable.EMPTY) return; // Unknown loot table - we don't give anything.

            double r = Config.PLAYER_TRACK_RADIUS.get();
            for (ServerPlayer player : level.players()) {
                if (player.blockPosition().distSqr(center) > r * r) continue;
                // The parameters are built per player, so each nearby player gets a separate roll
                // of the table.
                LootParams params = new LootParams.Builder(level)
                        .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(center))
                        .withParameter(LootContextParams.THIS_ENTITY, player)
                        .create(LootContextParamSets.GIFT);
                table.getRandomItems(params, stack -> {
                    // Whatever doesn't fit in the inventory is dropped at the player.
                    if (!player.getInventory().add(stack)) {
                        player.drop(stack, false);
                    }
                });
            }
        });
    }

    /** The boss bar is created lazily, with the raid's name and colour. */
    private ServerBossEvent getOrCreateBossBar(RaidDefinition def) {
        if (bossEvent == null) {
            bossEvent = new ServerBossEvent(def.nameComponent(), def.bossBarColor(), BossEvent.BossBarOverlay.NOTCHED_10);
        }
        return bossEvent;
    }

    private void finish() {
        done = true;
        if (bossEvent != null) {
            bossEvent.removeAllPlayers();
        }
    }

    /** Discards the raid's mobs from the world and ends the raid. */
    public void forceStop(ServerLevel level) {
        // Only mobs the level can find are discarded; mobs in unloaded chunks remain in the world.
        for (UUID u : aliveMobs) {
            Entity e = level.getEntity(u);
            if (e != null) e.discard();
        }
        finish();
    }

    /**
     * resumeGraceTicks isn't saved; loading always restarts the full grace.
     */
    public CompoundTag save(CompoundTag tag) {
        tag.putUUID("Id", id);
        tag.putString("RaidId", raidId.toString());
        tag.putInt("CenterX", center.getX());
        tag.putInt("CenterY", center.getY());
        tag.putInt("CenterZ", center.getZ());
        tag.putString("State", state.name());
        tag.putInt("WaveIndex", waveIndex);
        tag.putInt("VariantIndex", variantIndex);
        tag.putInt("TicksUntilNextAction", ticksUntilNextAction);
        tag.putInt("NoPlayerTicks", noPlayerTicks);
        tag.putInt("ElapsedTicks", elapsedTicks);
        tag.putInt("GlowPulseTicks", glowPulseTicks);
        tag.putInt("GlowApplyCountdown", glowApplyCountdown);
        tag.putBoolean("Done", done);
        ListTag mobsTag = new ListTag();
        for (UUID u : aliveMobs) {
            mobsTag.add(NbtUtils.createUUID(u));
        }
        tag.put("AliveMobs", mobsTag);
        return tag;
    }

    /** Returns {@code null} when the saved raid can't be read. */
    @Nullable
    public static ActiveRaid load(CompoundTag tag) {
        try {
            UUID id = tag.getUUID("Id");
            ResourceLocation raidId = ResourceLocation.parse(tag.getString("RaidId"));
            BlockPos center = new BlockPos(tag.getInt("CenterX"), tag.getInt("CenterY"), tag.getInt("CenterZ"));
            ActiveRaid raid = new ActiveRaid(id, raidId, center);
            // An unknown state name throws and is caught below, so the raid is dropped instead of
            // loaded.
            raid.state = RaidState.valueOf(tag.getString("State"));
            raid.waveIndex = tag.getInt("WaveIndex");
            raid.variantIndex = tag.getInt("VariantIndex");
            raid.ticksUntilNextAction = tag.getInt("TicksUntilNextAction");
            raid.noPlayerTicks = tag.getInt("NoPlayerTicks");
            raid.elapsedTicks = tag.getInt("ElapsedTicks");
            raid.glowPulseTicks = tag.getInt("GlowPulseTicks");
            raid.glowApplyCountdown = tag.getInt("GlowApplyCountdown");
            // A raid saved as done stays done.
            raid.done = tag.getBoolean("Done");
            // Don't decide the wave died until the chunks have had time to load its mobs back.
            raid.resumeGraceTicks = RESUME_GRACE_TICKS;

            // UUIDs are stored as int arrays by NbtUtils.createUUID. A list of another type reads
            // as empty, so the raid resumes with no tracked mobs.
            ListTag mobsTag = tag.getList("AliveMobs", Tag.TAG_INT_ARRAY);
            for (int i = 0; i < mobsTag.size(); i++) {
                raid.aliveMobs.add(NbtUtils.loadUUID(mobsTag.get(i)));
            }
            return raid;
        } catch (Exception e) {
            QuariraMod.LOGGER.error("Не удалось загрузить сохранённый кастомный рейд", e);
            return null;
        }
    }
}
