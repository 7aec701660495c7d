/*
 * Defines the middle Pol Pot stage, between the Complete Returner and Divine Returner forms.
 * Progress, the requirement map and the tooltip all read DivineReturner.epRequirement, which is
 * the threshold for reaching the next stage. It replaces the parent's branch-and-ability map with
 * an EP-only one, and it logs EP values on each progress or tooltip call. Intrinsic skills, onTick
 * skill removal and the parent's reward values are kept as they are.
 */
package org.valrolix.petals.race.revenant.pol_pot;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.PolPotConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerPolPot extends CompleteReturnerPolPot {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Returns the HighReturner entry of the registered PolPotConfig.
        return ConfigRegistry.getConfig(PolPotConfig.class).HighReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Define what races can evolve into this race
        List<ManasRace> eligibleRaces = new ArrayList<>();
        // Only the Complete Returner form evolves into this stage.
        eligibleRaces.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_POL_POT));
        return eligibleRaces;
    }
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Define what this race can evolve into
        List<ManasRace> eligibleRaces = new ArrayList<>();
        // Only the Divine Returner form is offered as the next step.
        eligibleRaces.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_POL_POT));
        return eligibleRaces;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace nextEvolution) {
        // Runs on every call from either side, so the log grows with each evolution-menu query.
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}", livingEntity.getName().getString(), livingEntity.level().isClientSide ? "CLIENT" : "SERVER");

        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);

        // An entity without existence storage gets 0 progress.
        if (existence == null) return 0.0f;

        // Get current EP and requirement
        double currentEP = existence.getEP();
        // Reads the DivineReturner threshold, not HighReturner, because progress is measured
        // toward the next stage.
        double requiredEP = ConfigRegistry.getConfig(PolPotConfig.class).DivineReturner.epRequirement;

        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);

        // Calculate percentage
        double percentage = (currentEP / requiredEP) * 100.0;

        // Cap at 100%
        percentage = Math.min(percentage, 100.0);

        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Reads the DivineReturner entry, as the progress and tooltip in this class do.
        double epReq = ConfigRegistry.getConfig(PolPotConfig.class).DivineReturner.epRequirement;
        // Replaces the parent's branch-and-ability map with one built from EP alone.
        return epEvolutionRequirement(epReq);
    }


    /**
     * Unlike the parent's literal text, the lines come from translation keys. The sufficient line
     * carries no numbers, and the requirement line gets current and required EP as rounded
     * strings.
     */
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", livingEntity.getName().getString());

        List<Component> tooltip = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);

        if (existence == null) return tooltip;

        // Display EP requirement with progress
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(PolPotConfig.class).DivineReturner.epRequirement;
        // Uses >=, so EP exactly at the threshold shows the sufficient line.
        boolean hasEnoughEP = currentEP >= requiredEP;

        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}", currentEP, requiredEP, hasEnoughEP);

        if (hasEnoughEP) {
            tooltip.add(Component.translatable("petals.evolution_menu.ep_sufficient")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            tooltip.add(Component.translatable("petals.evolution_menu.ep_requirement",
                            String.format("%.0f", currentEP), String.format("%.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return tooltip;
    }

    @Override
    public double getManaEvolutionReward(){return 30000;}
    @Override
    public double getAuraEvolutionReward(){return 70000;}

}
