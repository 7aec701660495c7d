/*
 * Third stage of the chain, between CompleteReturnerHansUlrichRudel, which it extends, and
 * DivineReturnerHansUlrichRudel. It keeps the inherited Perfect Phoenix intrinsic skill and the
 * branch-flag cleanup on tick. It replaces the branch and Phoenix requirements with a single EP
 * threshold read from the DivineReturner config entry, which progress, requirements and the legacy
 * requirement text all share. Divine extends this class and inherits the progress and text methods
 * unchanged.
 */
package org.valrolix.petals.race.revenant.hans_ulrich_rudel;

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

import org.valrolix.petals.config.race.HansUlrichRudelConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerHansUlrichRudel extends CompleteReturnerHansUlrichRudel {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HansUlrichRudelConfig.class).HighReturner;
    }

    /**
     * A separate logger field; the info-level debug lines below run on every progress and
     * rendering call.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_HANS_ULRICH_RUDEL));
        return list;
    }
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HANS_ULRICH_RUDEL));
        return list;
    }

    // Evolution progress = (currentEP / requiredEP) * 100
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}",
                entity.getName().getString(),
                entity.level().isClientSide ? "CLIENT" : "SERVER");

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Progress is zero when the entity has no existence storage.
        if (existence == null) return 0.0f;
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(HansUlrichRudelConfig.class).DivineReturner.epRequirement;

        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);

        // Calculate percentage (0-100)
        double percentage = (currentEP / requiredEP) * 100.0;
        // Only the upper end is clamped. For example, 3,000,000 EP against 12,000,000 gives 25.0,
        // while 15,000,000 gives 125 and is clamped to 100. A zero requirement gives infinity,
        // clamped to 100, or NaN when EP is also zero.
        percentage = Math.min(percentage, 100.0);

        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity entity) {
        // The DivineReturner entry, as progress uses. Divine overrides this method as well.
        double epReq = ConfigRegistry.getConfig(HansUlrichRudelConfig.class).DivineReturner.epRequirement;
        // The map from the inherited helper replaces CompleteReturner's branch and Phoenix
        // requirements for this stage.
        return epEvolutionRequirement(epReq);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> currentReqs = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Returns an empty list rather than null when there is no existence storage.
        if (existence == null) return currentReqs;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(HansUlrichRudelConfig.class).DivineReturner.epRequirement;
        // Uses the same DivineReturner threshold as the progress method, so the green line appears
        // together with capped progress.
        boolean hasEnoughEP = currentEP >= requiredEP;

        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}", currentEP, requiredEP, hasEnoughEP);

        if (hasEnoughEP) {
            currentReqs.add(Component.translatable("petals.evolution_menu.ep_sufficient").setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            // Both numbers are passed pre-rounded as strings without grouping. For example,
            // 2,999,999.6 EP against 3,000,000 shows as 3000000 yet stays on this yellow line.
            currentReqs.add(
                    Component.translatable("petals.evolution_menu.ep_requirement",
                            String.format("%.0f", currentEP),
                            String.format("%.0f", requiredEP))
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW))
            );
        }
        return currentReqs;
    }

    @Override
    public double getAuraEvolutionReward() {
        // Uses the same fixed amounts as CompleteReturnerHansUlrichRudel, and Divine inherits
        // these.
        return 70000;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000;
    }
}
