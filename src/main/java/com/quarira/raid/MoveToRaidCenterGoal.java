/*
 * AI goal that walks a pathfinding mob toward a fixed raid center while the mob has no target and
 * no controlling rider. On each tick when no path is in progress, it picks a random reachable spot
 * biased toward the center and starts navigating there. The mob therefore approaches in several
 * short hops rather than one long path.
 */
package com.quarira.raid;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class MoveToRaidCenterGoal extends Goal {

    private static final int SEARCH_RADIUS = 16;

    private static final int SEARCH_HEIGHT = 6;

    private final PathfinderMob mob;
    private final BlockPos center;
    private final double speedModifier;

    public MoveToRaidCenterGoal(PathfinderMob mob, BlockPos center, double speedModifier) {
        this.mob = mob;
        this.center = center;
        this.speedModifier = speedModifier;
        // Claiming only the MOVE flag lets targeting and looking goals run alongside this one.
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return mob.getTarget() == null && !mob.hasControllingPassenger();
    }

    @Override
    public boolean canContinueToUse() {
        // The goal stops as soon as a target appears, which hands movement back to the combat
        // goals.
        return canUse();
    }

    @Override
    public void tick() {
        if (mob.isPathFinding()) {
            return;
        }

        // Searches up to 16 blocks horizontally and 6 vertically within an angle of PI/2 toward
        // the center's bottom-center point. It may return null when no suitable spot is found, and
        // the next tick then tries again.
        Vec3 pos = DefaultRandomPos.getPosTowards(
                mob,
                SEARCH_RADIUS,
                SEARCH_HEIGHT,
                Vec3.atBottomCenterOf(center),
                Math.PI / 2
        );
        if (pos != null) {
            mob.getNavigation().moveTo(pos.x, pos.y, pos.z, speedModifier);
        }
    }
}
