// Stand-in for NeoForge's LivingExperienceDropEvent (the real loader cannot be had here).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    /**
     * Final here with no setter, where NeoForge lets listeners change the dropped amount.
     */
    private final int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int droppedExperience) {
        this.entity = entity;
        this.droppedExperience = droppedExperience;
    }

    public LivingEntity getEntity() { return entity; }
    public int getDroppedExperience() { return droppedExperience; }
}
