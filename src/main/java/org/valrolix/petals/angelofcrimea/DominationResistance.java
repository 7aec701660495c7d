package org.valrolix.petals.angelofcrimea;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;

/**
 * Pre-cast resistance gate for domination effects.
 *
 * If the target carries any resistance/nullification skill, its percent is added to a
 * bonus, and the caster's EP must be at least (target EP * (1 + percent/100)).
 */
public final class DominationResistance {

    /** Per-skill percent contributions. Resistance adds a flat % above the target,
     *  Nullification adds double. Multiple skills stack additively. */
    private static final double RESISTANCE_BONUS_PERCENT     = 25.0;
    private static final double NULLIFICATION_BONUS_PERCENT  = 50.0;

    private DominationResistance() {}

    /**
     * Returns true if the caster's domination succeeds against the target.
     * Returns true when there are no relevant resistance skills (fast path).
     */
    public static boolean canDominate(LivingEntity caster, LivingEntity target) {
        double bonusPercent = 0.0;

        if (hasSkill(target, ResistanceSkills.ABNORMAL_CONDITION_RESISTANCE.get())) {
            bonusPercent += RESISTANCE_BONUS_PERCENT;
        }
        if (hasSkill(target, ResistanceSkills.SPIRITUAL_ATTACK_RESISTANCE.get())) {
            bonusPercent += RESISTANCE_BONUS_PERCENT;
        }
        if (hasSkill(target, ResistanceSkills.ABNORMAL_CONDITION_NULLIFICATION.get())) {
            bonusPercent += NULLIFICATION_BONUS_PERCENT;
        }
        if (hasSkill(target, ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get())) {
            bonusPercent += NULLIFICATION_BONUS_PERCENT;
        }

        // With no resistance or nullification skill, EP is not compared at all.
        if (bonusPercent <= 0) return true;

        // Compare EP (existence power)
        IExistence casterEp = TensuraStorages.getExistenceFrom(caster);
        IExistence targetEp = TensuraStorages.getExistenceFrom(target);
        double casterEpValue = casterEp == null ? 0 : casterEp.getEP();
        // Missing EP storage counts as 0. A target with no storage is therefore met by any caster
        // EP of 0 or more.
        double targetEpValue = targetEp == null ? 0 : targetEp.getEP();
        // With abnormal condition resistance and spiritual attack nullification, the bonus is 25 +
        // 50 = 75%. A target with 1000 EP then needs a caster EP of at least 1750.
        return casterEpValue >= targetEpValue * (1.0 + bonusPercent / 100.0);
    }

    private static boolean hasSkill(LivingEntity entity, ManasSkill skill) {
        // Only learned skills that are the same instance as the registered skill count.
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .anyMatch(s -> s.getSkill() == skill);
    }
}
