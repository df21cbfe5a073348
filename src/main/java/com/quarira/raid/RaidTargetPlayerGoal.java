/*
 * Makes a mob target the nearest player it can attack within a set range, and keeps that target
 * until the player dies or moves far away. canUse both checks for a player and assigns the target,
 * canContinueToUse keeps the target while it stays valid, and stop clears it. The goal holds the
 * TARGET flag, so it competes with the mob's other targeting goals.
 */
package com.quarira.raid;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public class RaidTargetPlayerGoal extends Goal {

    private final Mob mob;
    private final double range;
    private final TargetingConditions conditions;

    public RaidTargetPlayerGoal(Mob mob, double range) {
        this.mob = mob;
        this.range = range;
        // forCombat applies the attack-target checks, and range limits the search to the
        // acquisition distance.
        this.conditions = TargetingConditions.forCombat().range(range);
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // An existing target is never replaced, whatever set it.
        if (this.mob.getTarget() != null) {
            return false;
        }
        Player nearest = this.mob.level().getNearestPlayer(this.conditions, this.mob,
                this.mob.getX(), this.mob.getEyeY(), this.mob.getZ());
        if (nearest == null) {
            return false;
        }
        this.mob.setTarget(nearest);
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // The limit is squared: range 16 gives 16 * 16 * 4 = 1024, which is 32 blocks.
        // Keep chasing up to twice the acquisition range
        return this.mob.getTarget() instanceof Player player && player.isAlive()
                && this.mob.distanceToSqr(player) <= this.range * this.range * 4.0;
    }

    @Override
    public void stop() {
        this.mob.setTarget(null);
    }

}
