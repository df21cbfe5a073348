// Stand-in for Minecraft's ItemStack: an item id and a count (the real game cannot be had here).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class ItemStack {
    public static final int MAX_STACK_SIZE = 64;
    private final ResourceLocation item;
    private int count;

    public ItemStack(ResourceLocation item, int count) {
        this.item = item;
        this.count = count;
    }

    public ResourceLocation getItem() { return item; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public boolean isEmpty() { return count <= 0; }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
