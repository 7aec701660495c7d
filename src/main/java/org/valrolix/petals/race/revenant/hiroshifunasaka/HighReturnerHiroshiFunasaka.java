/*
 * Third stage of the chain, between Complete and Divine. Progress, the requirement map and the
 * rendered text all read the DivineReturner EP requirement, the target stage's setting, so the
 * three agree. The intrinsic skills, the tick-based skill removal and, through the overrides, the
 * same fixed rewards are carried over from Complete. Progress and rendering calls log the caller's
 * name and EP values.
 */
package org.valrolix.petals.race.revenant.hiroshifunasaka;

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

import org.valrolix.petals.config.race.HiroshiFunasakaConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerHiroshiFunasaka extends CompleteReturnerHiroshiFunasaka {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).HighReturner;
    }
    
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_HIROSHI_FUNASAKA));
        return list;
    }
    
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HIROSHI_FUNASAKA));
        return list;
    }
    
    /**
     * Same formula as Complete, but measured against DivineReturner's requirement. For example,
     * 60,000 EP of 120,000 gives 50.0, and any EP at or above the requirement gives 100. Missing
     * existence storage returns 0 before the EP logging.
     */
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}", 
            entity.getName().getString(), 
            entity.level().isClientSide ? "CLIENT" : "SERVER");
        
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return 0.0F;
        }
        
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).DivineReturner.epRequirement;
        
        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);
        
        double percentage = currentEP / requiredEP * 100.0;
        percentage = Math.min(percentage, 100.0);
        
        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        return (float) percentage;
    }
    
    /**
     * Reads DivineReturner's EP requirement, as progress and rendering do.
     */
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
    
    /**
     * Shows one translated line. Once EP reaches the requirement, with equal counting, it shows
     * ep_sufficient with no arguments. Otherwise it shows ep_requirement with current and required
     * EP rounded to whole numbers, so 59999.6 against 60000 prints both as 60000 while still
     * yellow.
     */
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return list;
        }
        
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).DivineReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= requiredEP;
        
        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}", 
            currentEP, requiredEP, hasEnoughEP);
        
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
    
    /**
     * The same fixed values as Complete, restated as overrides.
     */
    @Override
    public double getAuraEvolutionReward() {
        return 70000.0;
    }
    
    @Override
    public double getManaEvolutionReward() {
        return 30000.0;
    }
}
