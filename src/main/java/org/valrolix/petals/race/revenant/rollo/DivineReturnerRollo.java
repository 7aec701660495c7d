/*
 * Final stage of the Rollo line: it evolves from the high returner form, offers no further
 * evolutions and grants divine ki release as its intrinsic learnable skill. Progress, the rendered
 * requirement and the rewards are inherited from HighReturnerRollo. Those read the DivineReturner
 * epRequirement, which is the same value getEvolutionRequirements passes to the helper here.
 */
package org.valrolix.petals.race.revenant.rollo;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.RolloConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class DivineReturnerRollo extends HighReturnerRollo {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(RolloConfig.class).DivineReturner;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ROLLO));
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        // Throws ClassCastException if the registered skill is not a TensuraSkill.
        list.add((TensuraSkill) IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        double epReq = ConfigRegistry.getConfig(RolloConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }

}
