// Stand-in for Minecraft's LivingEntity: attributes, health and effects (the real game cannot be had here).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.defaultAttributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(base)));
        health = (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    /**
     * Stores any value as given, unlike vanilla, which clamps health between zero and max health.
     */
    public void setHealth(float health) { this.health = health; }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /**
     * Always replaces an effect of the same kind and returns true; vanilla merges with the current
     * instance and can refuse effects.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public int getExperienceReward() {
        return 0;
    }

    @Override
    public void tick() {
        super.tick();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        tag.putFloat("Health", health);
        ListTag list = new ListTag();
        // Writes only base values, while vanilla also saves each attribute's modifiers.
        attributes.forEach((attribute, instance) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", attribute.getRegisteredName());
            entry.put("base", new NumericTag(Tag.TAG_DOUBLE, instance.getBaseValue()));
            list.add(entry);
        });
        tag.put("attributes", list);
        if (!effects.isEmpty()) {
            ListTag effectList = new ListTag();
            effects.values().forEach(effect -> {
                CompoundTag entry = new CompoundTag();
                entry.putString("id", effect.getEffect().getRegisteredName());
                entry.put("amplifier", new NumericTag(Tag.TAG_BYTE, (byte) effect.getAmplifier()));
                entry.putInt("duration", effect.getDuration());
                effectList.add(entry);
            });
            tag.put("active_effects", effectList);
        }
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        ListTag list = tag.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(entry.getString("id"));
            AttributeInstance instance = id == null ? null
                    : BuiltInRegistries.ATTRIBUTE.getHolder(id).map(this::getAttribute).orElse(null);
            if (instance != null && entry.contains("base")) {
                instance.setBaseValue(entry.getDouble("base"));
            }
        }
        if (tag.contains("Health")) {
            health = tag.getFloat("Health");
        }
        ListTag effectList = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effectList.size(); i++) {
            CompoundTag entry = effectList.getCompound(i);
            // Restores only glowing; vanilla reads back every saved effect, so other effects are
            // skipped here.
            if (MobEffects.GLOWING.getRegisteredName().equals(entry.getString("id"))) {
                addEffect(new MobEffectInstance(MobEffects.GLOWING, entry.getInt("duration"), entry.getInt("amplifier")));
            }
        }
    }
}
