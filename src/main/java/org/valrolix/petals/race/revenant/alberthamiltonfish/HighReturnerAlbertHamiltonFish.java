/*
 * Defines the middle stage of a three-step race chain. It reads its default settings from the
 * HighReturner config section, names Complete Returner as its only previous stage and Divine
 * Returner as its only next stage, and judges readiness purely by EP. The progress figure, the
 * requirements map and the rendered requirement line each read the same Divine Returner EP
 * threshold, so a change to that threshold affects all three together. Aura and mana evolution
 * rewards are fixed constants, and all other behaviour comes from the Complete Returner parent.
 */
package org.valrolix.petals.race.revenant.alberthamiltonfish;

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

import org.valrolix.petals.config.race.AlbertHamiltonFishConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

/**
 * High Returner Albert Hamilton (Fish) - Bridge race between Complete Returner and Divine Returner.
 * Evolution path: Complete Returner → High Returner → Divine Returner
 */
public class HighReturnerAlbertHamiltonFish extends CompleteReturnerAlbertHamiltonFish {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Points at the HighReturner section rather than the parent's section, so this stage's
        // stats are tuned on their own.
        return ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).HighReturner;
    }

    /**
     * Shared by the progress and rendering methods below, which log at info level on every call.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // A new single-entry list is built on each call from a registry lookup, so callers may
        // modify it freely.
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALBERT_HAMILTON_FISH));
        return races;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_ALBERT_HAMILTON_FISH));
        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Runs on every progress query, on either side, so it can be noisy. The side is included
        // so client and server calls can be told apart.
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}",
            entity.getName().getString(),
            entity.level().isClientSide ? "CLIENT" : "SERVER");

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // An entity without existence storage reports zero progress instead of failing.
        if (existence == null) return 0.0F;

        double currentEP = existence.getEP();
        // The threshold is the next stage's (Divine Returner) requirement, not this stage's own.
        double requiredEP = ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).DivineReturner.epRequirement;

        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);

        // For example, 25,000 EP against 100,000 required gives 25.0. A value of 150,000 would
        // give 150.0, which the cap below reduces to 100.0.
        double percentage = (currentEP / requiredEP) * 100.0;
        percentage = Math.min(percentage, 100.0);

        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Like the progress figure, the requirements map uses the Divine Returner threshold.
        double epReq = ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).DivineReturner.epRequirement;
        // The map is built by the inherited helper from the same threshold that the progress
        // figure uses.
        return epEvolutionRequirement(epReq);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", livingEntity.getName().getString());

        List<Component> components = new ArrayList<>();

        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) {
            // With no existence storage the list stays empty, so nothing is rendered.
            return components;
        }

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).DivineReturner.epRequirement;
        // The comparison is inclusive, so EP exactly equal to the requirement counts as enough.
        boolean hasEnoughEP = currentEP >= requiredEP;

        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}",
            currentEP, requiredEP, hasEnoughEP);

        if (hasEnoughEP) {
            // When the requirement is met, a green confirmation line is shown without numbers.
            components.add(Component.translatable("petals.evolution_menu.ep_sufficient")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            // Otherwise a yellow line shows both values, each rounded to a whole number (for
            // example 12345.6 becomes "12346").
            components.add(Component.translatable("petals.evolution_menu.ep_requirement",
                String.format("%.0f", currentEP), String.format("%.0f", requiredEP))
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return components;
    }

    /**
     * Aura evolution reward override.
     */
    @Override
    public double getAuraEvolutionReward() {
        // This is a fixed amount, not read from config the way the EP threshold is.
        return 70000.0;
    }

    /**
     * Mana evolution reward override.
     */
    @Override
    public double getManaEvolutionReward() {
        // This is a fixed amount, like the aura reward.
        return 30000.0;
    }
}
