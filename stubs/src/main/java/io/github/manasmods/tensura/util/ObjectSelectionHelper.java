// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.util;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Picks what an entity is looking at. */
public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {}

    /** The nearest living entity on the looker's line of sight within range (blocks stop the ray unless throughBlocks). */
    @Nullable
    public static LivingEntity getTargetingEntity(LivingEntity looker, double range, boolean throughBlocks) {
        Vec3 eye = looker.getEyePosition();
        Vec3 look = looker.getViewVector(1.0F);
        Vec3 end = eye.add(look.scale(range));
        if (!throughBlocks) {
            BlockHitResult block = looker.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, looker));
            if (block.getType() != HitResult.Type.MISS) end = block.getLocation();
        }
        AABB area = looker.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : looker.level().getEntitiesOfClass(LivingEntity.class, area,
                e -> e != looker && e.isAlive() && !e.isSpectator())) {
            AABB box = candidate.getBoundingBox().inflate(0.3);
            Optional<Vec3> hit = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (hit.isEmpty()) continue;
            double dist = eye.distanceToSqr(hit.get());
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }
}
