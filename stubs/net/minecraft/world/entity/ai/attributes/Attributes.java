// Stand-in for Minecraft's Attributes, with the 1.21.1 ids (the real game cannot be had here).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only four of vanilla's attributes, with no default value or range.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health");
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed");
    public static final Holder<Attribute> FOLLOW_RANGE = register("generic.follow_range");
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage");

    private static Holder<Attribute> register(String name) {
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(name), new Attribute());
    }
}
