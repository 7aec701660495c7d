// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

/** An element's manipulation (tensura:<element>_manipulation): the extra skill a spirit of that element grants. */
public class ElementManipulationSkill extends Skill {
    public ElementManipulationSkill() {
        super(SkillType.EXTRA);
    }
}
