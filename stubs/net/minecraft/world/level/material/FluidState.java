// Stand-in for Minecraft's FluidState (the real game cannot be had here).
package net.minecraft.world.level.material;

public record FluidState(Fluid getType) {
    public boolean isEmpty() {
        return getType == Fluids.EMPTY;
    }
}
