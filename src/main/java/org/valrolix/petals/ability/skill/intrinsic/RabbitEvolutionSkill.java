/*
 * Gives a player a constant Jump Boost and a super jump they can trigger. On the server, onTick
 * keeps reapplying Jump Boost, so it does not run out while the skill ticks. onPressed works only
 * while the player is grounded: it launches them upward, clears fall distance, starts the cooldown
 * and plays a sound and a cloud burst. A press in mid-air shows an action-bar message and does not
 * start the cooldown.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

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
import net.minecraft.world.phys.Vec3;

/**
 * Rabbit Evolution Skill
 *
 * - Passive: Jump Boost
 * - On press: Super Jump, can only be used on the ground
 */
public class RabbitEvolutionSkill extends Skill {
    /**
     * Passed to setCoolDown after each successful super jump.
     */
    private static final int SUPER_JUMP_COOLDOWN = 5;

    public RabbitEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/rabbit.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.rabbit");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // Passive: Jump Boost III for 5 seconds, reapplied on each tick
        player.addEffect(new MobEffectInstance(MobEffects.JUMP, 100, 2, false, false));
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // Only works while grounded
        if (!player.onGround()) {
            // Passing true shows the text on the action bar rather than in chat.
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.rabbit.must_be_grounded"),
                    true
            );
            return;
        }

        Vec3 motion = player.getDeltaMovement();
        // Only the vertical speed is replaced; horizontal momentum is kept, so a running jump
        // carries forward.
        player.setDeltaMovement(motion.x, 1.5d, motion.z);
        // Flags the velocity change so the server sends it to the client. The player's client
        // controls its own movement and would not otherwise see the new speed.
        player.hurtMarked = true;
        // Fall damage is computed from fallDistance, so resetting it makes the landing count only
        // the height gained from this jump.
        player.fallDistance = 0f;

        instance.setCoolDown(SUPER_JUMP_COOLDOWN, 0);

        // A null player argument plays the sound to everyone nearby, the jumper included; the
        // pitch varies from 0.8 to 1.2.
        player.level().playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.RABBIT_JUMP,
                SoundSource.PLAYERS,
                1.0f,
                0.8f + (player.level().random.nextFloat() * 0.4f)
        );

        // With count 0, each call spawns one particle and uses the three offsets as a direction
        // scaled by speed 1.0; the spawn points lie within 0.4 blocks of the player horizontally.
        for (int i = 0; i < 20; i++) {
            ((ServerLevel) player.level()).sendParticles(
                    ParticleTypes.CLOUD,
                    player.getX() + (player.level().random.nextDouble() - 0.5) * 0.8,
                    player.getY() + 0.1,
                    player.getZ() + (player.level().random.nextDouble() - 0.5) * 0.8,
                    0,
                    (player.level().random.nextDouble() - 0.5) * 0.3,
                    0.1,
                    (player.level().random.nextDouble() - 0.5) * 0.3,
                    1.0
            );
        }
    }
}
