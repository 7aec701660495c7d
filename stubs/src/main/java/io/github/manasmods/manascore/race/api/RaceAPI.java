// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.race.api;

import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.race.impl.RaceRegistry;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public final class RaceAPI {
    private RaceAPI() {
    }

    /** Key of the race registry (the loader posts a RegisterEvent for it). */
    public static ResourceKey<Registry<ManasRace>> getRaceRegistryKey() {
        return RaceRegistry.KEY;
    }

    public static Registrar<ManasRace> getRaceRegistry() {
        return RaceRegistry.RACES;
    }

    /** The race of an entity (kept per entity UUID). */
    public static RaceStorage getRaceFrom(Entity entity) {
        return RaceStorage.of(entity);
    }
}
