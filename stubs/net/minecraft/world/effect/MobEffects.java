// Stand-in for Minecraft's MobEffects, the effects the mod gives (the real game cannot be had here).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> GLOWING =
            new Holder<>(ResourceLocation.withDefaultNamespace("glowing"), new MobEffect());
}
