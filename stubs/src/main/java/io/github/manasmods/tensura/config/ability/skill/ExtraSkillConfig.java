// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

/** Tensura's extra skill settings. */
public class ExtraSkillConfig extends ManasConfig {
    public UniversalPerception UniversalPerception = new UniversalPerception();

    @Override
    public String getFileName() {
        return "tensura/ability/skill/extra_config";
    }

    public static class UniversalPerception extends ManasSubConfig {
        @Comment("Presence sense level given by Universal Perception.")
        public double presenceSense = 1.0;
        @Comment("Presence sense radius in blocks.")
        public double presenceRadius = 30.0;
        @Comment("Heat sense radius in blocks.")
        public double heatRadius = 15.0;
    }
}
