// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

/** Mortal Fear. */
public class MortalFearSkill extends Skill {
    public MortalFearSkill() {
        super(SkillType.EXTRA);
    }
}
