/*
 * Third stage of the Harise Doral chain, between Complete Returner and Divine Returner, inheriting
 * the perfect Enigma learnable skill and the branch-triggered skill purge on tick. Both its
 * progress percentage and its requirement map use the DivineReturner EP requirement, and it sets
 * fixed aura and mana evolution rewards. Progress calls write debug lines to the log. A separate
 * helper builds colour-coded requirement text from the same EP comparison.
 */
package org.valrolix.petals.race.revenant.harisedoral;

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
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.config.race.HariseDoralConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerHariseDoral extends CompleteReturnerHariseDoral {

    @Override
    public MutableComponent getName() {
        // Alternate key for this stage when the client text config asks for it, else the parent's
        // name.
        boolean useAlternative = ConfigRegistry.getConfig(PetalsClientTextConfig.class).useAlternativeText;
        return useAlternative
                ? Component.translatable("valrolix.race.high_returner_harise_doral_alt")
                : super.getName();
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // HighReturner section of the config supplies this stage's stats.
        return ConfigRegistry.getConfig(HariseDoralConfig.class).HighReturner;
    }

    /**
     * Static logger for the debug output below; Divine Returner declares its own.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<ManasRace> evolutions = new ArrayList<>();
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_HARISE_DORAL));
        return evolutions;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HARISE_DORAL));
        return previousEvolutions;
    }

    /**
     * Progress measures EP against the DivineReturner requirement, capped at 100, the same section
     * getEvolutionRequirements reads. Example: 150,000 EP against 200,000 gives 75.0.
     */
    @Override
    public float getEvolutionProgress(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity, ManasRace nextRace) {
        // Logs at info level on every call with the entity's name and side; a call with existence
        // storage adds three lines, one when storage is absent.
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}",
                   livingEntity.getName().getString(),
                   livingEntity.level().isClientSide ? "CLIENT" : "SERVER");

        IExistence exist = TensuraStorages.getExistenceFrom(livingEntity);
        if (exist == null)
            return 0.0f;

        double currentEP = exist.getEP();
        double requiredEP = ConfigRegistry.getConfig(HariseDoralConfig.class).DivineReturner.epRequirement;

        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);

        double percentage = (currentEP / requiredEP) * 100.0D;
        percentage = Math.min(percentage, 100.0D);

        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The threshold is the DivineReturner value, not HighReturner, matching the progress
        // calculation above.
        double evRequirement = ConfigRegistry.getConfig(HariseDoralConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(evRequirement);
    }

    @Override
    public double getAuraEvolutionReward() {
        // Fixed aura evolution reward, not read from config.
        return 70000;
    }

    @Override
    public double getManaEvolutionReward() {
        // Fixed mana evolution reward, not read from config.
        return 30000;
    }

    /**
     * Returns one styled line comparing EP to the DivineReturner requirement, or an empty list
     * without existence storage. Equal EP counts as sufficient and shows green; otherwise a yellow
     * line fills the translation with both values rounded to whole numbers, so 199,999.6 against
     * 200,000 shows 200000 of 200000 yet stays yellow, because the comparison uses the unrounded
     * doubles.
     */
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> list = new ArrayList<>();
        IExistence exist = TensuraStorages.getExistenceFrom(entity);

        if (exist == null) {
            return list;
        }

        // Display EP requirement with progress
        double currentEP = exist.getEP();
        double requiredEP = ConfigRegistry.getConfig(HariseDoralConfig.class).DivineReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= requiredEP;

        // Log EP requirements status for debugging
        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}", currentEP, requiredEP, hasEnoughEP);

        if (hasEnoughEP) {
            list.add(Component.translatable("petals.evolution_menu.ep_sufficient")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.translatable("petals.evolution_menu.ep_requirement",
                    String.format("%.0f", currentEP),
                    String.format("%.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return list;
    }
}
