// Stand-in for Minecraft's LootContextParamSets (the real game cannot be had here).
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    public static final LootContextParamSet GIFT = new LootContextParamSet("gift");
}
