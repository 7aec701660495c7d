// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.race.RaceHelper;
import net.minecraft.world.entity.player.Player;

/** The reincarnation (race selection) screen's server side: choosing a race calls setRace. */
public class ReincarnationMenu {
    private ReincarnationMenu() {
    }

    /** Applies the chosen race (see RaceHelper.setRace). Mixin target of MixinRaceSelectionMenu (HEAD). */
    public static void setRace(Player player, ManasRace race, boolean resetEP, boolean grantUnique) {
        RaceHelper.setRace(player, race, resetEP, grantUnique);
    }
}
