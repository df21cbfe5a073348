// Stand-in for Minecraft's FlowingFluid: a source fluid or its flowing form (the real game cannot be had here).
package net.minecraft.world.level.material;

import javax.annotation.Nullable;

public class FlowingFluid extends Fluid {
    @Nullable
    private final FlowingFluid source;

    public FlowingFluid(@Nullable FlowingFluid source) {
        this.source = source;
    }

    public Fluid getSource() {
        return source == null ? this : source;
    }
}
