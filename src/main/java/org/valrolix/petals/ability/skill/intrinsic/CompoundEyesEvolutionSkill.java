/*
 * Declares a free intrinsic skill that, on each server tick for a player holder, scans living
 * entities within 16 blocks of the player's bounding box and marks any that have Invisibility with
 * a hidden Glowing effect. It also exposes a fixed field-of-view multiplier through a static
 * getter for callers to apply.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class CompoundEyesEvolutionSkill extends Skill {

    /**
     * Returned by getFOVModifier; nothing in this class applies it.
     */
    private static final float FOV_MODIFIER = 0.55f;

    public CompoundEyesEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/compound_eyes.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.compound_eyes");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide) {
                return;
            }

            // Inflating the bounding box by 16 on every side gives a box-shaped search area, not a
            // radius.
            AABB searchBox = player.getBoundingBox().inflate(16.0);
            List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(LivingEntity.class, searchBox);

            for (LivingEntity livingEntity : nearbyEntities) {
                // The player is skipped, so their own invisibility never makes them glow.
                if (livingEntity == player)
                    continue;

                boolean hasInvisibilityEffect = livingEntity.hasEffect(net.minecraft.world.effect.MobEffects.INVISIBILITY);

                if (hasInvisibilityEffect) {
                    // Glowing is only added when absent, so an existing glow is never extended.
                    // The 200-tick glow runs out and is added again on the next tick if the entity
                    // is still invisible and in range.
                    if (!livingEntity.hasEffect(net.minecraft.world.effect.MobEffects.GLOWING)) {
                        livingEntity.addEffect(new MobEffectInstance(
                                net.minecraft.world.effect.MobEffects.GLOWING,
                                200,
                                0,
                                false,
                                false,
                                false));
                    }

                }
            }
        }
    }

    public static float getFOVModifier() {
        return FOV_MODIFIER;
    }
}
