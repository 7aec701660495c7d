/*
 * Concrete returner race whose default config is one anonymous RaceConfig.Default that reports 0.0
 * for every aura, magicule, size, health, combat and movement stat.
 */
package org.valrolix.petals.race.revenant;

import io.github.manasmods.tensura.config.race.RaceConfig;

public class BaseReturnerRace extends ReturnerRace {
    /**
     * A single static object is shared by all instances of this class, and nothing here reads a
     * config file, unlike the Albert Einstein races that fetch theirs through ConfigRegistry.
     */
    private static final RaceConfig.Default BASE_CONFIG = 
        new RaceConfig.Default() {
            public double getMinAura() { return 0.0; }
            public double getMaxAura() { return 0.0; }
            public double getMinMagicule() { return 0.0; }
            public double getMaxMagicule() { return 0.0; }
            public double getSize() { return 0.0; }
            public double getMaxHealth() { return 0.0; }
            public double getMaxSpiritualHealth() { return 0.0; }
            public double getAttack() { return 0.0; }
            public double getAttackSpeed() { return 0.0; }
            public double getKnockbackResistance() { return 0.0; }
            public double getMovementSpeed() { return 0.0; }
            public double getSwimSpeed() { return 0.0; }
        };
    
    public RaceConfig.Default getDefaultConfig() {
        return BASE_CONFIG;
    }
}
