/*
 * Declares a free intrinsic skill that, while it ticks on the server, keeps a hidden Regeneration
 * II effect on a player who holds it; holders that are not players are left untouched.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class AxolotlEvolutionSkill extends Skill {

    public AxolotlEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/axolotl.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.axolotl");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /**
     * Runs on each tick the skill ticks; canTick allows every entity, so the player check here is
     * what limits the effect to players.
     */
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            // Effects are only added on the logical server, so the client side returns before
            // touching them.
            if (player.level().isClientSide) {
                return;
            }

            // Regeneration II for 100 ticks (5 seconds), hidden and without particles. It is
            // re-applied once it is missing or weaker, so it keeps going while the skill is held.
            MobEffectInstance current = player.getEffect(MobEffects.REGENERATION);
            // A stronger regeneration already on the player (amplifier 2 or more) is left in
            // place, and an equal one is not renewed until it has run out, so the effect is only
            // added again once it is gone or weaker.
            if (current == null || current.getAmplifier() < 1) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.REGENERATION,
                        100,
                        1,
                        false,
                        false));
            }
        }
    }
}
