// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** An explosion: hurts entities in range (less behind blocks and farther away) and may break blocks. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
                     float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.blockInteraction = blockInteraction;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(this);
    }

    public Vec3 center() { return new Vec3(x, y, z); }
    public Entity getDirectSourceEntity() { return source; }
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof LivingEntity l) return l;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity l) return l;
        return null;
    }
    /** Collects the blocks to break and hurts/pushes the entities in range. */
    public void explode() {
        Vec3 c = center();
        if (blockInteraction != BlockInteraction.KEEP) {
            // Every block of a cube of side 2r+1 is tested against its resistance here, instead of
            // the game's rays cast out from the center, so blocks behind resistant ones can still
            // break.
            int r = (int) Math.ceil(radius);
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // strength left at that distance, spread a little at random, against the block's resistance
                double strength = (radius - dist) * (0.7 + level.random.nextFloat() * 0.6);
                if (strength > state.getBlock().getExplosionResistance() * 0.3) toBlow.add(pos);
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : level.getEntities(source, box)) {
            if (e.ignoreExplosion(this)) continue;
            double dist = Math.sqrt(e.distanceToSqr(c)) / reach;
            if (dist > 1.0) continue;
            double exposure = exposure(c, e);
            double impact = (1.0 - dist) * exposure;
            if (impact <= 0) continue;
            float damage = (float) ((impact * impact + impact) * 3.5 * reach + 1.0);
            e.hurt(damageSource, damage);
            // The push is not reduced by blast protection or explosion knockback resistance here,
            // unlike the game.
            Vec3 push = e.position().subtract(c).normalize().scale(impact);
            e.setDeltaMovement(e.getDeltaMovement().add(push));
        }
    }

    /** Share of three points of the entity (feet, middle, eyes) that the center sees without a solid block between. */
    private double exposure(Vec3 c, Entity e) {
        AABB bb = e.getBoundingBox();
        Vec3 mid = bb.getCenter();
        // Three sample points are used here, where the game samples a grid of points over the
        // whole box.
        Vec3[] points = {new Vec3(mid.x, bb.minY + 0.01, mid.z), mid, new Vec3(mid.x, bb.maxY - 0.01, mid.z)};
        int seen = 0;
        for (Vec3 p : points) {
            if (level.clip(new ClipContext(c, p, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).getType() == HitResult.Type.MISS) seen++;
        }
        return seen / 3.0;
    }

    /** Breaks the collected blocks (with drops) and lights fires if asked. */
    public void finalizeExplosion(boolean spawnParticles) {
        // DESTROY_WITH_DECAY drops every block just as DESTROY does, while the game drops each
        // block only by chance. TRIGGER_BLOCK breaks and triggers nothing here.
        if (blockInteraction == BlockInteraction.DESTROY || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY) {
            for (BlockPos pos : toBlow) level.destroyBlock(pos, level instanceof ServerLevel, source);
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) {
                    level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
