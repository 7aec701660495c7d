/*
 * Declares a config that is marked for syncing to clients and stored under the file name from
 * getFileName. It holds one EP threshold per Returner stage, and each nested sub-config exposes a
 * single epRequirement that defaults to 1,000,000.
 */
package org.valrolix.petals.config.race;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

@SyncToClient
public class ReturnersConfig extends ManasConfig {
    /**
     * Each field has the same name as its nested class and is initialised with the defaults that
     * class declares.
     */
    public CompleteReturner CompleteReturner = new CompleteReturner();
    public HighReturner HighReturner = new HighReturner();

    @Override
    public String getFileName() {
        return "petals/race/returners_config";
    }

    public static class CompleteReturner extends ManasSubConfig {
        @Comment("EP requirement to evolve from Complete Returner into High Returner.")
        public double epRequirement = 1_000_000D;
    }

    public static class HighReturner extends ManasSubConfig {
        @Comment("EP requirement to evolve from High Returner into Divine Returner.")
        public double epRequirement = 1_000_000D;
    }
}
