// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

/** Tensura's skill instance (all state is ManasSkillInstance's). */
public class TensuraSkillInstance extends ManasSkillInstance {
    public TensuraSkillInstance(ManasSkill skill) {
        super(skill);
    }
}
