/*
 * A machine-gun bullet that flies straight without gravity and trails smoke on the client. It
 * vanishes on its first entity or block hit, when resting in the ground, or after 40 ticks,
 * playing a hit sound for entities and an anvil landing sound for blocks.
 */
package org.valrolix.petals.entity.projectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class MG34Projectile extends AbstractArrow {

    private static final int MAX_LIFETIME = 40; // 2 seconds

    public MG34Projectile(EntityType<? extends MG34Projectile> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setSilent(true);
        // Base damage 8 feeds AbstractArrow's hit damage; pickup is disallowed and the pickup item
        // is empty.
        setBaseDamage(8.0D);
        this.pickup = Pickup.DISALLOWED;
    }

    public MG34Projectile(Level level, LivingEntity shooter) {
        // Only the owner is set; the caller must place and launch the bullet.
        this(PetalsEntityTypes.MG34_PROJECTILE.get(), level);
        setOwner(shooter);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            this.level().addParticle(ParticleTypes.SMOKE, getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
        }
        // Runs after the smoke particle, so the bullet is removed on tick 41 with a trail on its
        // final tick.
        if (this.tickCount > MAX_LIFETIME) {
            this.discard();
        }
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return ItemStack.EMPTY;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        this.level().playSound(null, getX(), getY(), getZ(), SoundEvents.ARROW_HIT_PLAYER, this.getSoundSource(), 1.0F, 1.2F);
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        this.level().playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND, this.getSoundSource(), 0.6F, 1.5F);
        this.discard();
    }

    @Override
    protected float getWaterInertia() {
        // Near 1, so water barely slows the bullet, against AbstractArrow's default of 0.6.
        return 0.99F;
    }

    @Override
    public void setBaseDamage(double damage) {
        super.setBaseDamage(damage);
    }

    @Override
    public byte getPierceLevel() {
        return 1;
    }

    @Override
    protected void tickDespawn() {
        // A grounded bullet is removed at once instead of going through AbstractArrow's despawn
        // count.
        if (this.inGround) {
            this.discard();
        } else {
            super.tickDespawn();
        }
    }
}
