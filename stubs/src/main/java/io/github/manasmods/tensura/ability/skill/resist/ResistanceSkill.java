// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.resist;

/** "X Resistance": halves damage of its kinds while toggled on. */
public class ResistanceSkill extends ResistSkill {
    public ResistanceSkill(String... kinds) {
        super(0.5F, kinds);
    }
}
