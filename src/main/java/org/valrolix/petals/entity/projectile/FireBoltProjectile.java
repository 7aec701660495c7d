/*
 * Shoots a straight, gravity-free fire bolt from a player's eye, shifted sideways and upward, that
 * sets any entity it strikes alight for four seconds. Each override runs AbstractArrow's own
 * handling first, then ends the bolt on its first entity or block hit, on resting in the ground,
 * or after 120 ticks.
 */
package org.valrolix.petals.entity.projectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class FireBoltProjectile extends AbstractArrow {

    private static final int MAX_LIFETIME = 120; // 6 seconds

    public FireBoltProjectile(EntityType<? extends FireBoltProjectile> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setSilent(true);
        // Base damage 4 is the value AbstractArrow's entity-hit handling works from, and pickup is
        // disallowed.
        setBaseDamage(4.0D);
        this.pickup = Pickup.DISALLOWED;
    }

    public FireBoltProjectile(EntityType<? extends FireBoltProjectile> type, Level level,
                               Player shooter, float rightOffset, float upOffset) {
        this(type, level);
        setOwner(shooter);

        // Compute spawn position offset from eye by rightOffset along horizontal right,
        // upOffset straight up.
        double yawRad = shooter.getYRot() * (Math.PI / 180.0D);
        double pitchRad = shooter.getXRot() * (Math.PI / 180.0D);

        // Forward look vector
        double fx = -Math.sin(yawRad) * Math.cos(-pitchRad);
        // Looking down gives a positive pitch, so fy is negative then.
        double fy = -Math.sin(pitchRad);
        double fz = Math.cos(yawRad) * Math.cos(-pitchRad);

        // Right vector (horizontal, perpendicular to look)
        double rx = -Math.cos(yawRad);
        // (-cos yaw, -sin yaw) has a zero dot product with the horizontal forward (-sin yaw, cos
        // yaw), so it is perpendicular.
        double rz = -Math.sin(yawRad);

        // At yaw 0 the look points toward +Z and the right vector is (-1, 0), so a rightOffset of
        // 0.5 spawns the bolt at x - 0.5 with z unchanged; only Y uses the eye height.
        double spawnX = shooter.getX() + rx * rightOffset;
        double spawnY = shooter.getEyeY() + upOffset;
        double spawnZ = shooter.getZ() + rz * rightOffset;

        setPos(spawnX, spawnY, spawnZ);
        // Speed 4 with zero spread, so the path runs parallel to the look line, shifted by the
        // spawn offsets.
        shoot(fx, fy, fz, 4.0f, 0.0f);
    }

    @Override
    public void tick() {
        super.tick();

        // The bolt is removed on tick 121, on both client and server, before that tick's flame
        // particle.
        if (this.tickCount > MAX_LIFETIME) {
            this.discard();
            return;
        }

        if (this.level().isClientSide) {
            this.level().addParticle(ParticleTypes.FLAME, getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.ARROW);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // super has already applied the damage, and the discard then stops the bolt at its first
        // entity.
        result.getEntity().igniteForSeconds(4.0F);
        this.level().playSound(null, getX(), getY(), getZ(), SoundEvents.FIRECHARGE_USE, this.getSoundSource(), 0.5F, 1.2F);
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        this.discard();
    }

    @Override
    protected void tickDespawn() {
        // A grounded bolt is removed at once instead of waiting out AbstractArrow's despawn count.
        if (this.inGround) {
            this.discard();
        } else {
            super.tickDespawn();
        }
    }

    @Override
    public byte getPierceLevel() {
        return 0;
    }
}
