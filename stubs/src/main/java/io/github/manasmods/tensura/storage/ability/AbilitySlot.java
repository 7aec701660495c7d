// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import org.jetbrains.annotations.Nullable;

/** One ability key slot: the ability bound to it and its selected mode. */
public class AbilitySlot {
    @Nullable
    private ManasSkill skill;
    private int mode;

    public AbilitySlot(@Nullable ManasSkill skill, int mode) {
        this.skill = skill;
        this.mode = mode;
    }

    /** A slot with no ability. */
    public static AbilitySlot getEmpty() {
        return new AbilitySlot(null, 0);
    }

    @Nullable
    public ManasSkill getSkill() {
        return skill;
    }

    public void setSkill(@Nullable ManasSkill skill) {
        this.skill = skill;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
