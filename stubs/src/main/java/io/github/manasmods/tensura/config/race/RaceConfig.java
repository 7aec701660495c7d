// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.config.race;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

/** Race config sections: each race's base stats live in a RaceConfig.Default section of some config file. */
public final class RaceConfig {
    private RaceConfig() {
    }

    /** Stats of one race: bonuses added to the entity's attributes, and the aura / magicule ranges EP is rolled from. */
    public static class Default extends ManasSubConfig {
        @Comment("Minimum starting aura.")
        public double minAura = 0.0;
        @Comment("Maximum starting aura.")
        public double maxAura = 0.0;
        @Comment("Minimum starting magicules.")
        public double minMagicule = 0.0;
        @Comment("Maximum starting magicules.")
        public double maxMagicule = 0.0;
        @Comment("Size (scale) of the race.")
        public double size = 0.0;
        @Comment("Max health.")
        public double maxHealth = 0.0;
        @Comment("Max spiritual health.")
        public double maxSpiritualHealth = 0.0;
        @Comment("Attack damage.")
        public double attack = 0.0;
        @Comment("Attack speed.")
        public double attackSpeed = 0.0;
        @Comment("Knockback resistance.")
        public double knockbackResistance = 0.0;
        @Comment("Movement speed.")
        public double movementSpeed = 0.0;
        @Comment("Swim speed.")
        public double swimSpeed = 0.0;

        public double getMinAura() { return minAura; }
        public double getMaxAura() { return maxAura; }
        public double getMinMagicule() { return minMagicule; }
        public double getMaxMagicule() { return maxMagicule; }
        public double getSize() { return size; }
        public double getMaxHealth() { return maxHealth; }
        public double getMaxSpiritualHealth() { return maxSpiritualHealth; }
        public double getAttack() { return attack; }
        public double getAttackSpeed() { return attackSpeed; }
        public double getKnockbackResistance() { return knockbackResistance; }
        public double getMovementSpeed() { return movementSpeed; }
        public double getSwimSpeed() { return swimSpeed; }
    }
}
