/*
 * Implements a gravity-free breath projectile that deals space-elemental damage when it hits an
 * entity. While it exists, it also draws a swirl of particles from its owner's face on the client.
 * A server-side caller uses spawn to create it from a registered type, attach the owner, damage
 * and skill data, place it in front of the owner's eyes and launch it along the owner's look
 * direction. Both the damage and the visuals depend on the owner being a living entity; without
 * one, hits do nothing and no particles appear.
 */
package org.valrolix.petals.entity.magic.breath;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class SpatialBreathProjectile extends TensuraProjectile {
    public SpatialBreathProjectile(EntityType<? extends SpatialBreathProjectile> entityType, Level level) {
        super(entityType, level);
        // Without gravity the projectile keeps the straight line given by its launch velocity.
        this.setNoGravity(true);
    }

    public SpatialBreathProjectile(Level level, LivingEntity entity) {
        // Uses the registered breath type, then sets the owner; damage and skill data are left for
        // the caller to set.
        this(PetalsEntityTypes.SPATIAL_BREATH.get(),level);
        setOwner(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult entityHitResult) {
        Entity entity = entityHitResult.getEntity();
        LivingEntity owner = this.getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;
        // Damage is attributed to the owner, so a projectile whose owner is gone or not living
        // deals no damage at all.
        if (owner == null) return;

        // The empty ability slot is passed, so the damage source is tied to the owner but to no
        // particular ability slot.
        DamageSource spatialSource = TensuraDamageHelper.getAbilityDamageSource(TensuraDamageTypes.SPACE_ELEMENTAL, owner, AbilitySlot.getEmpty());

        entity.hurt(spatialSource, getDamage());
    }
    @Override
    public void tick(){
        super.tick();
        // Spawn particles on the client for a visual swirl effect
        if (level().isClientSide()) {
            spawnParticle();
        }
    }

    public static SpatialBreathProjectile spawn(EntityType<SpatialBreathProjectile> type,
                                                LivingEntity owner,
                                                ManasSkillInstance instance,
                                                float damage,
                                                TensuraSkill skill,
                                                int mpCost){
        Level level = owner.level();
        // Only the server creates the entity; on the client, or if the type fails to create one,
        // the caller gets null and nothing is added to the world.
        if(level.isClientSide()) return null;

        SpatialBreathProjectile breath = type.create(level);
        if(breath==null)return null;

        breath.setOwner(owner);
        breath.setDamage(damage);
        breath.setSkill(owner,instance,skill,mpCost);

        Vec3 look = owner.getLookAngle();

            // The look vector has unit length, so the start point sits up to one block ahead
            // horizontally at eye height; looking along +X with look (1,0,0) from x=10 gives x=11.
            // Velocity is the look vector times 1.5 blocks per tick.
            breath.setPos(owner.getX()+ look.x,owner.getEyeY(),owner.getZ()+look.z);
            breath.setDeltaMovement(look.scale(1.5f));

        level.addFreshEntity(breath);

        return breath;
    }

    /**
     * Particles are centred on the owner, 1.6 blocks ahead of its feet along its look direction
     * and at 90 percent of its eye height, not at the projectile's own position.
     */
    public void spawnParticle(){
        Entity entity = this.getOwner();
        if(entity instanceof LivingEntity owner){
            Vec3 lookVec = owner.getLookAngle().normalize();
            Vec3 pos = owner.position().add(lookVec.scale(1.6D));
            double x = pos.x;
            double y = pos.y + owner.getEyeHeight() * 0.9f;
            double z = pos.z;

            double speed = owner.getRandom().nextDouble() * 0.35D + 0.35D; // 0.35..0.7

            for (int i = 0; i < 20; i++) {
                double ox = Math.random() * 0.3D - 0.15D;
                double oy = Math.random() * 0.3D - 0.15D;
                double oz = Math.random() * 0.3D - 0.15D;

                Vec3 randomVec = new Vec3(Math.random() - 0.5D, Math.random() - 0.5D, Math.random() - 0.5D).normalize();
                // Adding a unit random vector to three times the look direction tilts each
                // particle at most about 19.5 degrees (arcsin of 1/3) off the look line before it
                // is rescaled to the shared speed.
                Vec3 result = lookVec.scale(3).add(randomVec).normalize().scale(speed);
                // Even indices give dragon breath and odd ones portal, ten of each per tick.
                if (i % 2 == 0) {
                    owner.level().addParticle(ParticleTypes.DRAGON_BREATH, x + ox, y + oy, z + oz, result.x, result.y, result.z);
                }else {
                    owner.level().addParticle(ParticleTypes.PORTAL, x + ox, y + oy, z + oz, result.x, result.y, result.z);
                }
            }
        }
    }
}
