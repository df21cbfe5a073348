// Stand-in for Minecraft's Level (the real game cannot be had here); the world itself is in ServerLevel.
package net.minecraft.world.level;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }

    public abstract List<? extends Player> players();

    @Nullable
    public Player getNearestPlayer(TargetingConditions conditions, LivingEntity source, double x, double y, double z) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            double distSqr = new Vec3(player.getX(), player.getY(), player.getZ()).distanceToSqr(new Vec3(x, y, z));
            if (distSqr < best && conditions.test(source, player)) {
                best = distSqr;
                nearest = player;
            }
        }
        return nearest;
    }
}
