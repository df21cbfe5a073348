// Stand-in for Minecraft's TargetingConditions (the real game cannot be had here).
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1.0;

    public static TargetingConditions forCombat() {
        return new TargetingConditions();
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    /**
     * Skips vanilla's line-of-sight, team, peaceful and attackability checks.
     */
    public boolean test(LivingEntity attacker, LivingEntity target) {
        return attacker != target && target.isAlive() && !target.isSpectator()
                && (range < 0 || attacker.distanceToSqr(target) <= range * range);
    }
}
