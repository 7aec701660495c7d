/*
 * Keeps the custom PANDA_SIZE effect on a player while this skill ticks. On the server, onTick
 * adds a fresh 120-tick instance each time, so the effect keeps being topped up. It runs out on
 * its own roughly six seconds after ticking stops.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.registry.effect.PetalsEffects;

public class PandaEvolutionSkill extends Skill {
    public PandaEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/panda.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.panda");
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

        // Arguments are a duration of 120 ticks, amplifier 0 (the first level), not ambient, with
        // particles and the icon shown.
        player.addEffect(new MobEffectInstance(PetalsEffects.PANDA_SIZE, 120, 0, false, true, true));
    }
}
