// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.config;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ability.skill.ExtraSkillConfig;
import io.github.manasmods.tensura.config.ability.skill.SkillConfig;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.config.entity.PlayerConfig;

/** Host: Tensura registers its configs when it initialises (before any skill class is loaded). */
public final class TensuraConfigs {
    private TensuraConfigs() {
    }

    public static void init() {
        ConfigRegistry.registerConfig(new ReincarnationConfig());
        ConfigRegistry.registerConfig(new UniqueSkillConfig());
        ConfigRegistry.registerConfig(new PlayerConfig());
        ConfigRegistry.registerConfig(new ExtraSkillConfig());
        ConfigRegistry.registerConfig(new SkillConfig());
    }
}
