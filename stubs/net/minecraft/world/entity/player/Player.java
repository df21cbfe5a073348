// Stand-in for Minecraft's Player (the real game cannot be had here).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() { return inventory; }

    public abstract void drop(ItemStack stack, boolean includeThrowerName);

    /**
     * Adds only the inventory to saved data; vanilla saves far more player state.
     */
    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        tag.put("Inventory", inventory.save());
        return tag;
    }
}
