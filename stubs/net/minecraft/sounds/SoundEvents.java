// Stand-in for Minecraft's SoundEvents, the sounds the mod plays (the real game cannot be had here).
package net.minecraft.sounds;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final List<Holder<SoundEvent>> GOAT_HORN_SOUND_VARIANTS = IntStream.range(0, 8)
            .mapToObj(i -> holder("item.goat_horn.sound." + i)).toList();
    public static final SoundEvent BELL_RESONATE = holder("block.bell.resonate").value();

    private static Holder<SoundEvent> holder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return new Holder<>(id, new SoundEvent(id));
    }
}
