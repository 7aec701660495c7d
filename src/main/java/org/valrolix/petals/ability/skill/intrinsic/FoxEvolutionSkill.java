/*
 * Defines the fox evolution as an intrinsic skill that only supplies its identity and costs: an
 * icon texture in the addon namespace, a translated name, zero magicule to acquire and zero
 * learning points at every level. It declares no press or hold handling here, and canTick
 * returning false keeps it out of per-tick updates, so it works as a passive marker skill.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Fox Evolution Intrinsic Skill / Fox Evolution固有スキル.
 */
public class FoxEvolutionSkill extends Skill {

    public FoxEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/fox.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.fox");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int i) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity livingEntity) {
        return false;
    }
}
