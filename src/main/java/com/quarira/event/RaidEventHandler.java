/*
 * Connects the mod to the NeoForge game event bus by registering the raid data reload listener and
 * the mod's commands. On every server level tick it advances that level's running raids and, at a
 * configured interval, may start new ones near players. New raids must pass these checks in order:
 * the tick interval, an allowed dimension and the per-level raid cap. Each player must then be a
 * non-spectator, win a random roll, be far enough from other raids, see the sky if that is
 * required, and have at least one fitting definition.
 */
package com.quarira.event;

import com.quarira.Config;
import com.quarira.command.QuariraCommand;
import com.quarira.raid.RaidDefinition;
import com.quarira.raid.RaidManager;
import com.quarira.raid.RaidRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "quarira")
public final class RaidEventHandler {

    private RaidEventHandler() {
    }

    @SubscribeEvent
    static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(RaidRegistry.INSTANCE);
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        QuariraCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        // Level ticks also fire for client levels, but only server levels hold saved raid state,
        // so other levels are skipped.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        RaidManager manager = RaidManager.get(level);
        // Running raids advance on every tick, before the interval check, so only the starting of
        // new raids is throttled.
        manager.tick();

        // For example, with an interval of 100 ticks, checks run at game times 0, 100, 200 and so
        // on.
        if (level.getGameTime() % Config.CHECK_INTERVAL_TICKS.get() != 0L) {
            return;
        }
        if (!Config.isDimensionAllowed(level.dimension().location())) {
            return;
        }
        if (manager.countActive() >= Config.MAX_CONCURRENT_RAIDS_PER_LEVEL.get()) {
            return;
        }

        RandomSource random = level.getRandom();
        double minDistance = Config.MIN_RAID_DISTANCE.get();
        double chance = Config.BASE_CHANCE_PER_CHECK.get();

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            // Each player gets an independent roll. With a chance of 0.05, about one check in
            // twenty passes this step.
            if (random.nextDouble() >= chance) {
                continue;
            }

            BlockPos playerPos = player.blockPosition();
            // A raid started for an earlier player in this same loop also counts here, so players
            // standing close together share one raid.
            if (manager.hasNearbyRaid(playerPos, minDistance)) {
                continue;
            }
            if (Config.REQUIRE_SKY_VISIBLE.get() && !level.canSeeSky(playerPos)) {
                continue;
            }

            RaidDefinition definition = RaidRegistry.pickRandom(level, playerPos, random);
            if (definition == null) {
                continue;
            }

            manager.startRaid(definition, playerPos);

            // The cap is checked again after each start because one pass over the players can
            // start several raids.
            if (manager.countActive() >= Config.MAX_CONCURRENT_RAIDS_PER_LEVEL.get()) {
                break;
            }
        }
    }
}
