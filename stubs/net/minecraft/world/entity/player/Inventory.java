// Stand-in for Minecraft's player Inventory: 36 slots of stacks up to 64 (the real game cannot be had here).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    /**
     * Compares only item ids and caps every item at 64; vanilla also matches components, uses each
     * item's own stack limit, and has armor and offhand slots.
     */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                if (pass == 0 && items[i] != null && items[i].getItem().equals(stack.getItem())) {
                    int moved = Math.min(stack.getCount(), ItemStack.MAX_STACK_SIZE - items[i].getCount());
                    items[i].setCount(items[i].getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                } else if (pass == 1 && items[i] == null) {
                    int moved = Math.min(stack.getCount(), ItemStack.MAX_STACK_SIZE);
                    items[i] = new ItemStack(stack.getItem(), moved);
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        return stack.isEmpty();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                CompoundTag entry = new CompoundTag();
                entry.put("Slot", new NumericTag(Tag.TAG_BYTE, (byte) i));
                entry.putString("id", items[i].getItem().toString());
                entry.putInt("count", items[i].getCount());
                list.add(entry);
            }
        }
        return list;
    }
}
