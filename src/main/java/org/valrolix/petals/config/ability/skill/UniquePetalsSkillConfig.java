/*
 * Declares the tunable numbers for ArmsOfThievery and reuses Mysticism's Captivator sub-config,
 * all stored under petals/ability/skill/unique_config. Most settings come as a pair, a base value
 * and a mastered value, for the Fixation, Solidification and Eternal Domain parts.
 */
package org.valrolix.petals.config.ability.skill;

import io.github.Memoires.mysticism.config.ability.skill.UniqueMysticismSkillConfig;
import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

public class UniquePetalsSkillConfig extends ManasConfig {
    public ArmsOfThievery ArmsOfThievery = new ArmsOfThievery();
    /**
     * Captivator uses Mysticism's sub-config type, so its fields and defaults come from that class
     * rather than this file.
     */
    public UniqueMysticismSkillConfig.Captivator Captivator = new UniqueMysticismSkillConfig.Captivator();

    @Override
    public String getFileName() {
        return "petals/ability/skill/unique_config";
    }

    /**
     * Units differ by field: costs are magicules, ranges are blocks, durations and lifetimes are
     * ticks, and the named cooldowns are seconds. Mixing up ticks and seconds changes a timing
     * twentyfold.
     */
    public static class ArmsOfThievery extends ManasSubConfig{
        @Comment("Magicule Acquirement Cost.")
        public double mpAcqiurement = 90000;
        @Comment("The magicule cost of the Fixation mode.")
        public double fixationCost = 1000;
        @Comment("The range of the Fixation mode in blocks.")
        public int fixationRange = 10;
        @Comment("The range of the Fixation mode in blocks when the skill is mastered.")
        public int fixationRangeMastery = 15;
        /**
         * 200 ticks is 10 seconds; the mastered 400 doubles it to 20 seconds.
         */
        @Comment("The duration of the Fixation effect in ticks (seconds x 20).")
        public int fixationDuration = 200;
        @Comment("The duration of the Fixation effect in ticks (seconds x 20).")
        public int fixationDurationMastered = 400;
        @Comment("The cooldown of the Fixation mode in seconds.")
        public int fixationCooldown = 30;
        @Comment("The cooldown of the Fixation mode in seconds when the skill is mastered.")
        public int fixationCooldownMastered = 15;
        /**
         * Both miss defaults are 5, so mastery does not shorten the miss cooldown unless one of
         * the two values is changed.
         */
        @Comment("The cooldown of the Fixation mode when the user misses.")
        public int fixationMissCooldown = 5;
        @Comment("The cooldown of the Fixation mode when the user misses and the skill is mastered.")
        public int fixationMissCooldownMastered = 5;
        @Comment("The magicule cost of the Solidification mode.")
        public double solidificationCost = 1000;
        @Comment("The cooldown of the solidification mode in seconds.")
        public int solidificationCooldown = 20;
        @Comment("The cooldown of the solidification mode in seconds when the skill is mastered.")
        public int solidificationCooldownMastered = 10;
        /**
         * 400 ticks is 20 seconds, doubled to 40 seconds by the mastered value of 800.
         */
        @Comment("The cooldown of the solidification shield in ticks.")
        public int solidificationShieldDuration = 400;
        @Comment("The cooldown of the solidification shield in ticks when the skill is mastered.")
        public int solidificationShieldDurationMastered = 800;
        @Comment("The magiule cost of the Eternal Domain art.")
        public double eternalDomainCost = 10000;
        /**
         * Mastery doubles the radius from 8 to 16 blocks, which roughly quadruples the covered
         * area.
         */
        @Comment("The radius of Eternal Domain in blocks.")
        public int eternalDomainRange = 8;
        @Comment("The radius of Eternal Domain in blocks when the skill is mastered.")
        public int eternalDomainRangeMastered = 16;
        /**
         * 400 ticks is 20 seconds, or 40 seconds at the mastered 800.
         */
        @Comment("How long in ticks (seconds x 20) the Eternal Domain should last.")
        public int eternalDomainLife = 400;
        @Comment("How long in ticks (seconds x 20) the Eternal Domain should last when the skill is mastered.")
        public int eternalDomainLifeMastered = 800;
        /**
         * 180 seconds is three minutes, halved to 90 seconds when mastered.
         */
        @Comment("The cooldown of the Eternal Domain art in seconds.")
        public int eternalDomainCooldown = 180;
        @Comment("The cooldown of the Eternal Domain art in seconds when the skill is mastered.")
        public int eternalDomainCooldownMastered = 90;
    }
}
