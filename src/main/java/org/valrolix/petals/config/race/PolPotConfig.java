package org.valrolix.petals.config.race;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;
import io.github.manasmods.tensura.config.race.RaceConfig;

/**
 * Stats and EP thresholds of the Pol Pot returner line. Each section is the RaceConfig.Default
 * a stage returns from getDefaultConfig(). Synced to clients, so the client shows the same
 * thresholds the server checks.
 */
@SyncToClient
public class PolPotConfig extends ManasConfig {
    public PolPot PolPot = new PolPot();
    public CompleteReturner CompleteReturner = new CompleteReturner();
    public HighReturner HighReturner = new HighReturner();
    public DivineReturner DivineReturner = new DivineReturner();

    @Override
    public String getFileName() {
        return "petals/race/pol_pot_config";
    }

    public static class PolPot extends RaceConfig.Default {
    }

    public static class CompleteReturner extends RaceConfig.Default {
        @Comment("EP requirement to evolve from Complete Returner into High Returner.")
        public double epRequirement = 1_000_000D;
    }

    public static class HighReturner extends RaceConfig.Default {
        @Comment("EP requirement to evolve from High Returner into Divine Returner.")
        public double epRequirement = 1_000_000D;
    }

    public static class DivineReturner extends RaceConfig.Default {
        @Comment("EP that High Returner measures its evolution progress against; also the Divine Returner requirement.")
        public double epRequirement = 2_000_000D;
    }
}
