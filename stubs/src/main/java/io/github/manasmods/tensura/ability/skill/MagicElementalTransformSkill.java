// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.tensura.ability.magic.Element;

/** Intrinsic skill turning the owner into an elemental of one element. */
public class MagicElementalTransformSkill extends Skill {
    private final Element element;

    public MagicElementalTransformSkill(Element element) {
        super(SkillType.INTRINSIC);
        this.element = element;
    }
}
