/*
 * Defines the third stage of the Gaius Julius Caesar line, between the Complete and Divine
 * Returners, and inherits the Complete Returner's tick-time skill purge and intrinsic skill. Both
 * its progress value and its evolution requirement read the DivineReturner EP threshold, so they
 * measure against the next stage's setting rather than this stage's own. The progress, requirement
 * and legacy rendering methods each log their inputs on every call.
 */
package org.valrolix.petals.race.revenant.gaius_julius_caesar;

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

import org.valrolix.petals.config.race.GaiusJuliusCaesarConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerGaiusJuliusCaesar extends CompleteReturnerGaiusJuliusCaesar {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Selects the HighReturner config section, but every EP threshold used in this class comes
        // from the DivineReturner section instead.
        return ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).HighReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_GAIUS_JULIUS_CAESAR));
        return races;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_GAIUS_JULIUS_CAESAR));
        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace targetRace) {
        // This method runs on whichever side calls it, so the side is included in the log.
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}",
            entity.getName().getString(),
            entity.level().isClientSide ? "CLIENT" : "SERVER");

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0.0f;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).DivineReturner.epRequirement;

        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);

        // Return percentage from 0 to 100
        double percentage = (currentEP / requiredEP) * 100.0;
        // Only the upper end is clamped: 250,000 EP against a 1,000,000 threshold gives 25.0,
        // while 1,200,000 EP gives 120, which becomes 100.
        percentage = Math.min(percentage, 100.0);

        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);

        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).DivineReturner.epRequirement;
        // Delegates to the inherited epEvolutionRequirement helper with the same threshold that
        // getEvolutionProgress reads, so the requirement and the progress value agree.
        return epEvolutionRequirement(epReq);
    }

    // Shows whether the EP requirement is met
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> requirements = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return requirements;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).DivineReturner.epRequirement;

        // The comparison is inclusive, so EP exactly at the threshold counts as enough.
        boolean hasEnoughEP = currentEP >= requiredEP;

        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}",
            currentEP, requiredEP, hasEnoughEP);

        if (hasEnoughEP) {
            requirements.add(Component.translatable("petals.evolution_menu.ep_sufficient")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            // The shortfall line passes both values rounded to whole numbers with no digit
            // grouping. For example, 999,999.6 EP prints as 1000000 against 1000000 while still
            // being short.
            requirements.add(Component.translatable("petals.evolution_menu.ep_requirement",
                            String.format("%.0f", currentEP), String.format("%.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return requirements;
    }

    @Override
    public double getAuraEvolutionReward() {
        // Same fixed reward values as CompleteReturnerGaiusJuliusCaesar, restated here with
        // @Override.
        return 70000;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000;
    }
}
