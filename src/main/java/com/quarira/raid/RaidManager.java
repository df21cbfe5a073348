/*
 * Keeps a level's running raids across saves and drives them. get fetches or creates the instance
 * from the level's data storage, and the level tick calls tick to advance raids and remove
 * finished ones. startRaid, stopRaid, findNearest and hasNearbyRaid serve raid spawning and
 * commands. Raids are saved as a compound list under "Raids", and finished or unreadable entries
 * are dropped when loading.
 */
package com.quarira.raid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * Active raids of one level, saved under "quarira_active" in that level's data storage.
 */
public final class RaidManager extends SavedData {

    private static final String DATA_NAME = "quarira_active";

    /**
     * The level is captured at creation so raids can be ticked and stopped without callers passing
     * it in.
     */
    private final ServerLevel level;
    private final List<ActiveRaid> raids = new ArrayList<>();

    private RaidManager(ServerLevel level) {
        this.level = level;
    }

    public static RaidManager get(ServerLevel level) {
        // computeIfAbsent loads from disk or builds an empty manager on first access, and returns
        // the same cached instance on later calls.
        return level.getDataStorage().computeIfAbsent(factory(level), DATA_NAME);
    }

    /**
     * The factory closes over the level because loaded data carries no level of its own. The null
     * data-fix type means stored data is read as-is, without version upgrades.
     */
    private static SavedData.Factory<RaidManager> factory(ServerLevel level) {
        return new SavedData.Factory<>(
                () -> new RaidManager(level),
                (tag, provider) -> load(level, tag),
                null
        );
    }

    private static RaidManager load(ServerLevel level, CompoundTag tag) {
        RaidManager manager = new RaidManager(level);
        ListTag list = tag.getList("Raids", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            ActiveRaid raid = ActiveRaid.load(list.getCompound(i));
            // Null (unreadable) raids and already finished raids are skipped so they are never
            // ticked again.
            if (raid != null && !raid.isDone()) {
                manager.raids.add(raid);
            }
        }
        return manager;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (ActiveRaid raid : raids) {
            list.add(raid.save(new CompoundTag()));
        }
        tag.put("Raids", list);
        return tag;
    }

    public void tick() {
        if (raids.isEmpty()) {
            return;
        }
        Iterator<ActiveRaid> it = raids.iterator();
        while (it.hasNext()) {
            ActiveRaid raid = it.next();
            raid.tick(level);
            if (raid.isDone()) {
                it.remove();
            }
        }
        // Data is marked dirty on every tick while any raid exists, since ticking can change a
        // raid's saved progress.
        setDirty();
    }

    public int countActive() {
        return raids.size();
    }

    public boolean hasNearbyRaid(BlockPos pos, double minDistance) {
        for (ActiveRaid raid : raids) {
            // Squared distances are compared to avoid a square root; for example, a minDistance of
            // 32 tests distSqr < 1024.
            if (raid.getCenter().distSqr(pos) < minDistance * minDistance) {
                return true;
            }
        }
        return false;
    }

    public ActiveRaid startRaid(RaidDefinition definition, BlockPos center) {
        ActiveRaid raid = ActiveRaid.start(definition, center, level.getRandom());
        raid.warmUpSounds(level);
        raids.add(raid);
        setDirty();
        return raid;
    }

    public List<ActiveRaid> getRaids() {
        // Returns the live backing list, so any changes made through it are seen by tick and save.
        return raids;
    }

    @Nullable
    public ActiveRaid findNearest(Vec3 pos) {
        ActiveRaid best = null;
        double bestDistSqr = Double.MAX_VALUE;
        for (ActiveRaid raid : raids) {
            // Distance is measured to the block's center point. Ties keep the earlier raid,
            // because only a strictly smaller distance replaces the best. An empty list returns
            // null.
            double distSqr = raid.getCenter().distToCenterSqr(pos);
            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                best = raid;
            }
        }
        return best;
    }

    public boolean stopRaid(ActiveRaid raid) {
        // forceStop runs only if the raid was still tracked, so stopping a raid already removed
        // does nothing and returns false.
        boolean removed = raids.remove(raid);
        if (removed) {
            raid.forceStop(level);
            setDirty();
        }
        return removed;
    }
}
