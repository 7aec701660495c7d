/*
 * The middle stage between Complete Returner and Divine Returner. Its own defaults come from the
 * HighReturner config section, but progress, the requirement map and the rendered status all
 * measure EP against the DivineReturner epRequirement, the stage it leads to. Its requirement map
 * replaces the parent's branch-and-skill pair with that single EP check. The server-tick skill
 * stripping from CompleteReturnerIshikawaGoemon is inherited unchanged.
 */
package org.valrolix.petals.race.revenant.ishikawagoemon;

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

import org.valrolix.petals.config.race.IshikawaGoemonConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerIshikawaGoemon extends CompleteReturnerIshikawaGoemon {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Only this stage's own defaults use the HighReturner section; the EP thresholds below
        // read DivineReturner.
        return ConfigRegistry.getConfig(IshikawaGoemonConfig.class).HighReturner;
    }
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_ISHIKAWA_GOEMON));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ISHIKAWA_GOEMON));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace manasRace) {
        // Logs on every call, on both client and server.
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}", entity.getName().getString(),
                entity.level().isClientSide ? "CLIENT" : "SERVER");

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return 0.0F;
        }

        double currentEP = existence.getEP();
        // The target is the next stage's requirement, not this stage's own section.
        double requiredEP = ConfigRegistry.getConfig(IshikawaGoemonConfig.class).DivineReturner.epRequirement;
        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);

        // For example, 120,000 EP against a requirement of 400,000 gives 30.0. Values past the
        // requirement are capped at 100 before the narrowing cast.
        double percentage = (currentEP / requiredEP) * 100.0D;
        percentage = Math.min(percentage, 100.0D);
        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);

        return (float) percentage;
    }

    /**
     * The requirement uses the DivineReturner EP setting, as progress and rendering in this class
     * do.
     */
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // This replaces the branch-flag and Arms of Thievery entries defined in
        // CompleteReturnerIshikawaGoemon, so only EP is checked for this step.
        double epReq = ConfigRegistry.getConfig(IshikawaGoemonConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(IshikawaGoemonConfig.class).DivineReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= requiredEP;
        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}",
                currentEP, requiredEP, hasEnoughEP);

        // Unlike the parent's literal text, this uses translation keys. The sufficient key takes
        // no arguments, while the requirement key gets current and required EP as ungrouped
        // strings such as "1500" and "400000".
        if (hasEnoughEP) {
            list.add(Component.translatable("petals.evolution_menu.ep_sufficient")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.translatable("petals.evolution_menu.ep_requirement", String.format("%.0f", currentEP), String.format("%.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return list;
    }

    @Override
    public double getAuraEvolutionReward() {
        // The same aura and mana rewards as CompleteReturner, restated as overrides.
        return 70000.0D;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000.0D;
    }

}
