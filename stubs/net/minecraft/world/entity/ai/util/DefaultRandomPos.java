// Stand-in for Minecraft's DefaultRandomPos: a spot on the surface toward a target (the real game cannot be had here).
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {

    /**
     * Takes one sample at surface height, while vanilla tries several and keeps the best walk
     * target value.
     */
    @Nullable
    public static Vec3 getPosTowards(PathfinderMob mob, int radius, int yRange, Vec3 target, double amplitude) {
        ServerLevel level = (ServerLevel) mob.level();
        RandomSource random = level.getRandom();
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double angle = Math.atan2(dz, dx) + (random.nextDouble() - 0.5) * amplitude;
        double distance = Math.min(Math.sqrt(dx * dx + dz * dz), random.nextDouble() * radius);
        int x = Mth.floor(mob.getX() + Math.cos(angle) * distance);
        int z = Mth.floor(mob.getZ() + Math.sin(angle) * distance);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return Math.abs(y - mob.getY()) > yRange ? null : new Vec3(x + 0.5, y, z + 0.5);
    }
}
