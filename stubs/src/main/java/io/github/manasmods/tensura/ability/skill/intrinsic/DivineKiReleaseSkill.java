// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;

/** Divine Ki Release. */
public class DivineKiReleaseSkill extends Skill {
    public DivineKiReleaseSkill() {
        super(SkillType.INTRINSIC);
    }
}
