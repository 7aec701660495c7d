// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.resist;

/** "X Nullification": removes damage of its kinds while toggled on. */
public class NullificationSkill extends ResistSkill {
    public NullificationSkill(String... kinds) {
        super(0.0F, kinds);
    }
}
