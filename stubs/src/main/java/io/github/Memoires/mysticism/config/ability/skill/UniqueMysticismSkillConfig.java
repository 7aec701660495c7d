// Stand-in for Mysticism (io.github.Memoires): a plain replacement written from this project's callers.
package io.github.Memoires.mysticism.config.ability.skill;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

/** Mysticism's unique skill settings. */
public class UniqueMysticismSkillConfig extends ManasConfig {
    public Captivator Captivator = new Captivator();

    @Override
    public String getFileName() {
        return "mysticism/ability/skill/unique_config";
    }

    public static class Captivator extends ManasSubConfig {
        @Comment("Magicule cost to acquire Captivator.")
        public double acquirementCost = 50000.0;
        @Comment("Range of Captivator's charm in blocks.")
        public double charmRange = 10.0;
        @Comment("Cooldown of the charm in seconds.")
        public int charmCooldown = 30;
    }
}
