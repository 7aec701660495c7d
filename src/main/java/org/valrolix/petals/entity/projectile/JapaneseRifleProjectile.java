/*
 * A fast, gravity-free rifle bullet with a smoke trail. It deals AbstractArrow hit damage, plays
 * an impact sound and disappears on its first entity or block hit, on resting in the ground, or
 * after 40 ticks.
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

public class JapaneseRifleProjectile extends AbstractArrow {

    private static final int MAX_LIFETIME = 40; // 2 seconds

    public JapaneseRifleProjectile(EntityType<? extends JapaneseRifleProjectile> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setSilent(true);
    }

    /**
     * Uses the registered rifle type and sets only the owner; position, velocity and damage are
     * left to the caller.
     */
    public JapaneseRifleProjectile(Level level, LivingEntity shooter) {
        this(PetalsEntityTypes.JAPANESE_RIFLE_PROJECTILE.get(), level);
        setOwner(shooter);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            this.level().addParticle(ParticleTypes.SMOKE, getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
        }
        // Checked after the particle, so the final tick still leaves smoke; the bullet is removed
        // on tick 41.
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
        // 0.99 keeps nearly all speed in water, where AbstractArrow's default is 0.6.
        return 0.99F;
    }

    @Override
    public void setBaseDamage(double damage) {
        super.setBaseDamage(damage);
    }

    @Override
    public byte getPierceLevel() {
        // AbstractArrow reads this during its hit handling, but onHitEntity still discards the
        // bullet after its first entity.
        return 1;
    }

    @Override
    protected void tickDespawn() {
        // A grounded bullet is removed at once instead of waiting out AbstractArrow's despawn
        // count.
        if (this.inGround) {
            this.discard();
        } else {
            super.tickDespawn();
        }
    }
}
