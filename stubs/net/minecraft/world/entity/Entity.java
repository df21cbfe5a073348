// Stand-in for Minecraft's Entity (the real game cannot be had here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private CompoundTag persistentData;
    private boolean removed;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * Eye height is a fixed 1.5 blocks for every type, unlike the real Entity, where it comes from
     * the entity's type and pose.
     */
    public double getEyeY() { return y + 1.5; }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    @Nullable public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return passengers; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyPosition(Entity other) {
        setPos(other.x, other.y, other.z);
    }

    public double distanceToSqr(Entity other) {
        return new Vec3(x, y, z).distanceToSqr(new Vec3(other.x, other.y, other.z));
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle.vehicle == this || !vehicle.isAlive()) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        copyPosition(vehicle);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void discard() {
        removed = true;
        stopRiding();
        List.copyOf(passengers).forEach(Entity::stopRiding);
        ((ServerLevel) level).removeEntity(this);
    }

    public void tick() {
        if (vehicle != null) {
            copyPosition(vehicle);
        }
    }

    /**
     * Only the UUID, position, persistent data and passengers are written; the real Entity also
     * saves motion, rotation and many other fields.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        ListTag pos = new ListTag();
        for (double v : new double[] {x, y, z}) {
            pos.add(new NumericTag(Tag.TAG_DOUBLE, v));
        }
        tag.put("Pos", pos);
        if (persistentData != null && !persistentData.isEmpty()) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        if (!passengers.isEmpty()) {
            ListTag list = new ListTag();
            passengers.forEach(p -> list.add(p.saveWithId()));
            tag.put("Passengers", list);
        }
        return tag;
    }

    public CompoundTag saveWithId() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", type.toString());
        return saveWithoutId(tag);
    }

    public void load(CompoundTag tag) {
        if (tag.contains("UUID", Tag.TAG_INT_ARRAY)) {
            uuid = tag.getUUID("UUID");
        }
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) {
            persistentData = tag.getCompound("NeoForgeData").copy();
        }
    }
}
