// Stand-in for Minecraft's Mob: goals, target, navigation, drop chances, loot table and persistence (the real game cannot be had here).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final float[] handDropChances = {0.085f, 0.085f};
    private final float[] armorDropChances = {0.085f, 0.085f, 0.085f, 0.085f};
    private float bodyArmorDropChance = 0.085f;
    @Nullable
    private LivingEntity target;
    @Nullable
    private String lootTable;
    private boolean persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public boolean isPathFinding() { return !navigation.isDone(); }
    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean hasControllingPassenger() {
        return !getPassengers().isEmpty() && getPassengers().get(0) instanceof Mob;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()] = chance;
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()] = chance;
            case ANIMAL_ARMOR -> bodyArmorDropChance = chance;
        }
    }

    /**
     * Fixed at 5, while vanilla derives experience from the mob's reward and its equipment.
     */
    @Override
    public int getExperienceReward() {
        return 5;
    }

    /**
     * Ticks both selectors and navigation every tick, without vanilla's sensing and move, look and
     * jump controls.
     */
    @Override
    public void tick() {
        super.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
    }

    /**
     * Omits vanilla's equipment items, leash, loot pickup and AI flags.
     */
    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        tag.put("HandDropChances", floats(handDropChances));
        tag.put("ArmorDropChances", floats(armorDropChances));
        tag.putFloat("body_armor_drop_chance", bodyArmorDropChance);
        if (lootTable != null) {
            tag.putString("DeathLootTable", lootTable);
        }
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        return tag;
    }

    private static ListTag floats(float[] values) {
        ListTag list = new ListTag();
        for (float v : values) {
            list.add(new NumericTag(Tag.TAG_FLOAT, v));
        }
        return list;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        readFloats(tag.getList("HandDropChances", Tag.TAG_FLOAT), handDropChances);
        readFloats(tag.getList("ArmorDropChances", Tag.TAG_FLOAT), armorDropChances);
        if (tag.contains("body_armor_drop_chance")) {
            bodyArmorDropChance = tag.getFloat("body_armor_drop_chance");
        }
        if (tag.contains("DeathLootTable", Tag.TAG_STRING)) {
            lootTable = tag.getString("DeathLootTable");
        }
        // Only ever sets the flag, unlike vanilla, which assigns the saved value.
        persistenceRequired |= tag.getBoolean("PersistenceRequired");
    }

    private static void readFloats(ListTag list, float[] into) {
        for (int i = 0; i < Math.min(list.size(), into.length); i++) {
            into[i] = list.getFloat(i);
        }
    }
}
