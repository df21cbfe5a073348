// Stand-in for Minecraft's built-in registries (the real game cannot be had here).
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Fluid> FLUID = new Registry<>();

    static {
        for (Class<?> owner : List.of(Attributes.class, Fluids.class, EntityType.class)) {
            try {
                MethodHandles.lookup().ensureInitialized(owner);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
