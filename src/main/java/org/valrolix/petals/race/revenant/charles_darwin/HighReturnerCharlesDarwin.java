/*
 * Defines the third Charles Darwin stage, which reads the HighReturner config section and links
 * back to Complete Returner and forward to Divine Returner. Its progress, requirement map and
 * status line all measure current EP against the DivineReturner epRequirement, so they track the
 * next stage's threshold. The progress and status-line methods also log trace messages on every
 * call. It keeps the parent's learnable intrinsics and tick handling, and returns the same aura
 * and mana rewards as the parent.
 */
package org.valrolix.petals.race.revenant.charles_darwin;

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

import org.valrolix.petals.config.race.CharlesDarwinConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

/**
 * High Returner phase for Charles Darwin race.
 */
public class HighReturnerCharlesDarwin extends CompleteReturnerCharlesDarwin {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(CharlesDarwinConfig.class).HighReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> evolutions = new ArrayList<>();
        // High Returner Charles Darwin ← Complete Returner Charles Darwin
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_CHARLES_DARWIN));
        return evolutions;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> evolutions = new ArrayList<>();
        // High Returner Charles Darwin → Divine Returner Charles Darwin
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_CHARLES_DARWIN));
        return evolutions;
    }

    /**
     * Override to show EP-based evolution progress using Tensura's EP storage,
     * measured against the Divine Returner epRequirement from CharlesDarwinConfig.
     */
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}",
                entity.getName().getString(),
                entity.level().isClientSide ? "CLIENT" : "SERVER");

        // Returns 0 when the entity has no existence storage. As in the parent, the target race is
        // not consulted.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);

        if (existence == null) {
            return 0.0f;
        }

        double currentEP = existence.getEP();
        // This reads the DivineReturner section, not the CompleteReturner one the parent uses.
        // Worked example: 40000 EP against a requirement of 160000 gives 25, and any EP at or
        // above the requirement gives 100.
        double requiredEP = ConfigRegistry.getConfig(CharlesDarwinConfig.class).DivineReturner.epRequirement;

        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);

        // Calculate percentage (0-100%)
        double percentage = (currentEP / requiredEP) * 100.0;

        // Cap at 100%
        percentage = Math.min(percentage, 100.0);

        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);

        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Use epEvolutionRequirement helper for EP-only requirements
        double epReq = ConfigRegistry.getConfig(CharlesDarwinConfig.class).DivineReturner.epRequirement;
        // Replaces the parent's map, so the branch and Theory of Evolution requirements do not
        // apply at this stage; only the EP threshold does.
        return epEvolutionRequirement(epReq);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> requirements = new ArrayList<>();

        // Returns an empty list when the entity has no existence storage.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return requirements;
        }

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(CharlesDarwinConfig.class).DivineReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= requiredEP;

        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}",
                currentEP, requiredEP, hasEnoughEP);

        // Use translatable components for requirement status
        if (hasEnoughEP) {
            // The sufficient key takes no arguments. The requirement key gets current and required
            // EP rounded to whole numbers without grouping; for example, 1234.5 and 160000 become
            // "1235" and "160000".
            requirements.add(Component.translatable("petals.evolution_menu.ep_sufficient")
                      .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            requirements.add(Component.translatable("petals.evolution_menu.ep_requirement",
                      String.format("%.0f", currentEP), String.format("%.0f", requiredEP))
                      .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return requirements;
    }

    @Override
    public double getAuraEvolutionReward() {
        // Same constants as the Complete Returner override; Divine Returner inherits these values.
        return 70000.0;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000.0;
    }
}
