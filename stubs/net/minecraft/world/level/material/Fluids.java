// Stand-in for Minecraft's Fluids (the real game cannot be had here).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid());
    public static final FlowingFluid WATER = register("water", new FlowingFluid(null));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new FlowingFluid(WATER));
    /**
     * Has no flowing lava, so lava has no flowing form here, unlike vanilla.
     */
    public static final FlowingFluid LAVA = register("lava", new FlowingFluid(null));

    private static <T extends Fluid> T register(String name, T fluid) {
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(name), fluid);
        return fluid;
    }
}
