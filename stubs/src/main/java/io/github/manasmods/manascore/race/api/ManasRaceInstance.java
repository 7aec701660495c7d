// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.race.api;

import net.minecraft.world.entity.LivingEntity;

/** The race state of one entity. */
public class ManasRaceInstance {
    private final ManasRace race;
    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() {
        return race;
    }

    public void onTick(LivingEntity entity) {
        race.onTick(this, entity);
    }

    public void onActivateAbility(LivingEntity entity) {
        race.onActivateAbility(this, entity);
    }
}
