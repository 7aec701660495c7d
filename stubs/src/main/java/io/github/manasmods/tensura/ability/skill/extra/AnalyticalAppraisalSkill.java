// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.AttributeHelper;
import net.minecraft.world.entity.LivingEntity;

/** Analytical Appraisal: while toggled the owner has the analysis attributes (level 1, 8 blocks; mastered 2, 16). */
public class AnalyticalAppraisalSkill extends Skill {
    public AnalyticalAppraisalSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        boolean mastered = instance.isMastered(entity);
        AttributeHelper.addAnalysisAttributes(entity, mastered ? 2 : 1, mastered ? 16 : 8);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAnalysisAttributes(entity, true, true, false);
    }
}
