/*
 * Declares a free intrinsic skill that, on each server tick for a player holder, searches the
 * surrounding box for living entities and weighs down those that are hostile to the player.
 * Entities implementing Enemy are always affected. Other mobs are affected only while they target
 * the player or were last hurt by the player. Anything else, including other players, is skipped.
 * Matching entities get hidden Burden, Slowness and jump effects, each lasting 200 ticks.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class CharybdisEvolutionSkill extends Skill {

    /**
     * Grows the player's bounding box by 32 blocks on every side, so the search area is a box, not
     * a sphere, and reaches further along its diagonals.
     */
    private static final double BURDEN_RADIUS = 32.0;

    public CharybdisEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/charybdis.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.charybdis");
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

            AABB searchBox = player.getBoundingBox().inflate(BURDEN_RADIUS);
            List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(LivingEntity.class, searchBox);

            for (LivingEntity livingEntity : nearbyEntities) {
                // The player lies inside their own search box, so they are skipped and never
                // burden themselves.
                if (livingEntity == player)
                    continue;

                boolean shouldApplyEffects = false;

                if (livingEntity instanceof net.minecraft.world.entity.monster.Enemy) {
                    shouldApplyEffects = true;
                } else if (livingEntity instanceof net.minecraft.world.entity.Mob mob) {
                    if (mob.getTarget() == player || mob.getLastHurtByMob() == player) {
                        shouldApplyEffects = true;
                    }
                }

                if (shouldApplyEffects) {
                    // All three effects last 200 ticks (10 seconds), with the ambient, particle
                    // and icon flags all off. They are re-added on each tick while the entity
                    // stays in range and qualifies, so they wear off about 10 seconds after it
                    // leaves.
                    livingEntity.addEffect(new MobEffectInstance(
                            io.github.manasmods.tensura.registry.effect.TensuraMobEffects
                                    .getReference(io.github.manasmods.tensura.registry.effect.TensuraMobEffects.BURDEN),
                            200,
                            7,
                            false,
                            false,
                            false));

                    livingEntity.addEffect(new MobEffectInstance(
                            MobEffects.MOVEMENT_SLOWDOWN,
                            200,
                            1,
                            false,
                            false,
                            false));

                    livingEntity.addEffect(new MobEffectInstance(
                            MobEffects.JUMP,
                            200,
                            -128,
                            false,
                            false,
                            false));
                }
            }
        }
    }
}
