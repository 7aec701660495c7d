// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

/** Settings shared by all Tensura abilities (TensuraSkill.BASE_CONFIG). */
public class SkillConfig extends ManasConfig {
    public Mastery Mastery = new Mastery();

    @Override
    public String getFileName() {
        return "tensura/ability/skill/skill_config";
    }

    public static class Mastery extends ManasSubConfig {
        @Comment("Ticks an active (toggled) ability needs to run to gain one mastery point.")
        public int masteryActivateTime = 100;
    }
}
