// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.race.impl;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrarManager;
import io.github.manasmods.manascore.race.api.ManasRace;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The race registry (manascore:races); mods fill it from the RegisterEvent for KEY. */
public final class RaceRegistry {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("manascore", "races");
    public static final ResourceKey<Registry<ManasRace>> KEY = ResourceKey.createRegistryKey(ID);
    public static final Registrar<ManasRace> RACES = RegistrarManager.get("manascore").<ManasRace>builder(ID).syncToClients().build();

    private RaceRegistry() {
    }
}
