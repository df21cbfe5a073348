// Stand-in for Minecraft's PathNavigation: walks straight to the destination at the mob's movement speed (the real game cannot be had here).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    @Nullable
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always returns true without building a path; vanilla returns false when no path exists, and
     * steers through the mob's move control rather than setting positions.
     */
    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.destination = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean isDone() {
        return destination == null;
    }

    public void tick() {
        if (destination == null) {
            return;
        }
        Entity mover = mob.getVehicle() != null ? mob.getVehicle() : mob;
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        double step = (speed != null ? speed.getValue() : 0.0) * speedModifier;
        Vec3 from = new Vec3(mover.getX(), mover.getY(), mover.getZ());
        double distance = Math.sqrt(from.distanceToSqr(destination));
        if (distance <= step) {
            mover.setPos(destination.x, destination.y, destination.z);
            destination = null;
        } else if (step > 0) {
            double f = step / distance;
            mover.setPos(from.x + (destination.x - from.x) * f, from.y + (destination.y - from.y) * f,
                    from.z + (destination.z - from.z) * f);
        }
    }
}
