/*
 * Holds the general options stored as petals/general: the refresh flag that
 * PetalsConfig.addToConfig checks and then clears after merging ids, plus a flight speed value.
 */
package org.valrolix.petals.config;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

public class PetalsGeneralConfigs extends ManasConfig {
    public General General = new General();

    @Override
    public String getFileName() {
        return "petals/general";
    }

    public static class General extends ManasSubConfig {
        @Comment("Should the Tensura configurations add Petals skills and races on next launch?")
        public boolean refresh = true;
        @Comment("The default flying speed of all Petals races.")
        public double flightSpeed = 0.05;
    }
}
