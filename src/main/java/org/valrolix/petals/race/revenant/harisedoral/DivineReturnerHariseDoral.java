/*
 * Final stage of the Harise Doral chain: it lists no next evolution, names High Returner as its
 * predecessor and offers Divine Ki Release as its intrinsic learnable skill. Stats, the alternate
 * name key and the EP requirement come from the DivineReturner config section. Progress
 * calculation and evolution rewards are inherited from High Returner, and the branch-triggered
 * skill purge on tick from Complete Returner.
 */
package org.valrolix.petals.race.revenant.harisedoral;

import com.mojang.logging.LogUtils;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.config.race.HariseDoralConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class DivineReturnerHariseDoral extends HighReturnerHariseDoral {

    @Override
    public MutableComponent getName() {
        // Uses its own alternate key when the client text config asks for it, otherwise the name
        // the parent chain builds.
        boolean useAlternative = ConfigRegistry.getConfig(PetalsClientTextConfig.class).useAlternativeText;
        return useAlternative
                ? Component.translatable("valrolix.race.divine_returner_harise_doral-alt")
                : super.getName();
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HariseDoralConfig.class).DivineReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HARISE_DORAL));
        return previousEvolutions;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Overrides the inherited perfect Enigma entry; only this one skill is listed.
        List<TensuraSkill> LearnableSkills = new ArrayList();
        LearnableSkills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return LearnableSkills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Divine Return is the final evolution in this chain
        return new ArrayList<>();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Same DivineReturner threshold that the inherited getEvolutionProgress divides by, so the
        // requirement shown and the percentage agree.
        double evRequirement = ConfigRegistry.getConfig(HariseDoralConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(evRequirement);
    }

}
