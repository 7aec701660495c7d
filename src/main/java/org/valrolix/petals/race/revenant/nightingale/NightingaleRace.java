/*
 * Base race of the Nightingale line, built on ReturnerRace and the ancestor of every Returner tier
 * in this package. Its stats come from the Nightingale config section, and it grants Angel of
 * Crimea as its learnable skill. It names Complete Returner both as its default evolution and as
 * its only next evolution. The evolution requirement is the CompleteReturner epRequirement, the
 * cost of entering that tier.
 */
package org.valrolix.petals.race.revenant.nightingale;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.NightingaleConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class NightingaleRace extends ReturnerRace {
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(NightingaleConfig.class).Nightingale;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Each Returner tier replaces this list rather than extending it, so Angel of Crimea is
        // learnable only at this base tier.
        List<TensuraSkill> skills = new ArrayList<>();

        skills.add(AllSkills.ANGEL_OF_CRIMEA.get());

        return skills;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // The default evolution matches the single entry returned by getNextEvolutions.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_NIGHTINGALE);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_NIGHTINGALE));

        return races;
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // The value is handed to the inherited epEvolutionRequirement helper, which builds the
        // requirement map.
        double epReq = ConfigRegistry.getConfig(NightingaleConfig.class).CompleteReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }
}
