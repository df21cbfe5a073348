/*
 * Cancels the experience drop of any mob whose persistent data carries a raid definition id, when
 * that definition has dropXp set to false. Entities without the tag, with an id that does not
 * parse, or whose raid is not currently loaded keep their normal drop.
 */
package com.quarira.event;

import com.quarira.raid.RaidDefinition;
import com.quarira.raid.RaidRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

@EventBusSubscriber(modid = "quarira")
public final class RaidXpEventHandler {

    private RaidXpEventHandler() {
    }

    @SubscribeEvent
    static void onExperienceDrop(LivingExperienceDropEvent event) {
        LivingEntity entity = event.getEntity();

        CompoundTag persistentData = entity.getPersistentData();
        String key = "quarira:raid_def";
        if (!persistentData.contains(key, Tag.TAG_STRING)) {
            return;
        }

        // tryParse returns null instead of throwing on a malformed id, so bad stored data leaves
        // the drop unchanged.
        ResourceLocation raidId = ResourceLocation.tryParse(persistentData.getString(key));
        if (raidId == null) {
            return;
        }

        RaidDefinition def = RaidRegistry.get(raidId);
        // A definition that is missing counts as allowing XP, so raid mobs left over after a
        // reload removed their raid still drop experience.
        if (def != null && !def.dropXp()) {
            event.setCanceled(true);
        }
    }
}
