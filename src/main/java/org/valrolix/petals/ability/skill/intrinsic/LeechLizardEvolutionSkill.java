/*
 * Registers an intrinsic skill with an icon, a translated name, and zero acquisition and learning
 * costs. canTick returns true for every entity, but no tick, press or damage hook is overridden,
 * so the skill has no active effect of its own.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * ミゾガシラの蜥蜴進化スキル
 *
 * パッシブ効果:
 * - 常に所持
 *
 * 設計:
 * - 現在は特別な効果なし
 */
public class LeechLizardEvolutionSkill extends Skill {

    public LeechLizardEvolutionSkill() {
        // The INTRINSIC type is passed to the Skill constructor, as in the other evolution skills
        // here.
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/leech_lizard.png"
        );
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.leech_lizard");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }
}
