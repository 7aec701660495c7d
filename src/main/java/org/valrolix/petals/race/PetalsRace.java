/*
 * Abstract race base that forwards its difficulty to TensuraRace and reports false from both
 * isSpirit and isRevenant unless a subclass overrides them.
 */
package org.valrolix.petals.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.race.TensuraRace;

public abstract class PetalsRace extends TensuraRace {
    public PetalsRace(ManasRace.Difficulty difficulty) {
        super(difficulty);
    }

    public boolean isSpirit() {
        return false;
    }

    public boolean isRevenant() {
        return false;
    }
}
