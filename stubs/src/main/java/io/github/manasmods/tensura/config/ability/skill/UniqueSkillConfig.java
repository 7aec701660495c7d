// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.config.ability.skill;

import io.github.manasmods.manascore.config.api.ManasConfig;

/** Tensura's unique skill settings (no field is read by this project). */
public class UniqueSkillConfig extends ManasConfig {
    @Override
    public String getFileName() {
        return "tensura/ability/skill/unique_config";
    }
}
