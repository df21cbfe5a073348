// Stand-in for Minecraft's LootParams; the stand-in's loot tables read no parameter but the level (the real game cannot be had here).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public record LootParams(ServerLevel level) {

    public static class Builder {
        private final ServerLevel level;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            return this;
        }

        public LootParams create(LootContextParamSet set) {
            return new LootParams(level);
        }
    }
}
