/*
 * Implements an intrinsic ink-cloud skill that is free to acquire but declares a 150 magicule cost
 * per use. A press runs only on the server and only when the user has magicules left and cooldown
 * slot 0 is clear. It scatters ink particles around a point two blocks ahead, blinds nearby living
 * entities that are not behind the user, plays a squirt sound, sets the cooldown, adds mastery and
 * shows players an action-bar message.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 蛸化 - Squid Evolution
 * Releases an ink cloud that blinds entities in front of the user
 */
public class SquidEvolutionSkill extends Skill {
    private static final int COOLDOWN_TICKS = 5;
    private static final double MAGICULE_COST = 150.0;
    /**
     * Used twice: as the side length of the particle cube, giving offsets of up to 2.5 blocks from
     * the center, and as the inflate amount of the search box, giving a 10-block cube.
     */
    private static final double INK_RANGE = 5.0;
    private static final int BLINDNESS_DURATION = 100; // 5 seconds

    public SquidEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/squid.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.squid");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return MAGICULE_COST;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Check that the entity has any magicule left
        if (TensuraStorages.getExistenceFrom(entity).getMagicule() <= 0) {
            // The press stops only when stored magicules are zero or negative.
            return;
        }

        // Check cooldown
        if (instance.getCoolDown(0) > 0) {
            return;
        }

        // Release ink cloud in front of player
        releaseInkCloud(instance, entity);
    }

    private void releaseInkCloud(ManasSkillInstance instance, LivingEntity entity) {
        // On the client the method returns here, before the cooldown and mastery at the end, so
        // only the server-side press has any effect.
        if (!(entity.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 lookVec = entity.getLookAngle();
        // The origin is the feet position raised by half the eye height, roughly mid-body; the
        // cloud center and the facing test both use it.
        Vec3 playerPos = entity.position().add(0, entity.getEyeHeight() / 2.0f, 0);
        
        // Position ink cloud 2 blocks in front of player
        Vec3 inkCenter = playerPos.add(lookVec.scale(2.0));

        // Create ink particles in a cubic area
        for (int i = 0; i < 100; i++) {
            // nextDouble gives values in [0, 1), so subtracting 0.5 and multiplying by 5 places
            // each particle within 2.5 blocks of the center on that axis.
            double offsetX = (serverLevel.random.nextDouble() - 0.5) * INK_RANGE;
            double offsetY = (serverLevel.random.nextDouble() - 0.5) * INK_RANGE;
            double offsetZ = (serverLevel.random.nextDouble() - 0.5) * INK_RANGE;

            // Each of the 100 calls sends one particle with zero spread and zero speed, so the
            // random offsets alone give the cloud its shape.
            serverLevel.sendParticles(
                ParticleTypes.SQUID_INK,
                inkCenter.x + offsetX,
                inkCenter.y + offsetY,
                inkCenter.z + offsetZ,
                1, 0, 0, 0, 0
            );
        }

        // Apply blindness to enemies in front
        AABB inkArea = new AABB(inkCenter, inkCenter).inflate(INK_RANGE);
        // The zero-size box at the center is inflated by 5 in every direction, so entities
        // anywhere in a 10x10x10 cube around the cloud center are candidates, apart from the user
        // and dead entities.
        List<LivingEntity> affectedEntities = serverLevel.getEntitiesOfClass(
            LivingEntity.class,
            inkArea,
            e -> e != entity && e.isAlive()
        );

        for (LivingEntity target : affectedEntities) {
            // Check if target is in front of the player
            Vec3 toTarget = target.position().subtract(playerPos).normalize();
            // Both vectors have unit length, so the dot product is the cosine of the angle between
            // the look direction and the target. A threshold of -0.3 admits targets up to about
            // 107 degrees off the look direction.
            double dotProduct = lookVec.dot(toTarget);

            if (dotProduct > -0.3) { // Not completely behind
                // Blindness lasts 100 ticks at amplifier 0, with its particles and icon shown.
                target.addEffect(new MobEffectInstance(
                    MobEffects.BLINDNESS,
                    BLINDNESS_DURATION,
                    0,
                    false,
                    true,
                    true
                ));
            }
        }

        // Play sound
        serverLevel.playSound(
            null,
            entity.getX(), entity.getY(), entity.getZ(),
            SoundEvents.SQUID_SQUIRT,
            SoundSource.PLAYERS,
            1.0f,
            1.0f
        );

        // Set cooldown and add mastery
        instance.setCoolDown(0, COOLDOWN_TICKS);
        // With a 5-tick cooldown, presses are accepted again a quarter second later.
        addMasteryPoint(instance, entity);

        if (entity instanceof Player player) {
            player.displayClientMessage(
                Component.literal("§8Ink Cloud Released! Enemies blinded."),
                true
            );
        }
    }
}
