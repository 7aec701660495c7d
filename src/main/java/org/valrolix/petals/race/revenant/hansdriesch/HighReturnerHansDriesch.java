/*
 * Defines the High Returner stage: it extends CompleteReturnerHansDriesch, and
 * DivineReturnerHansDriesch extends it. It swaps the branch and Replicator requirements for a
 * single EP requirement. Both progress and the rendered requirement measure EP against the
 * DivineReturner config section's threshold, and each check is logged. It inherits the intrinsic
 * skills, the onTick skill purge and the ability hook from Complete Returner, and restates the
 * same 70000 and 30000 rewards.
 */
package org.valrolix.petals.race.revenant.hansdriesch;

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

import org.valrolix.petals.config.race.HansDrieschConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerHansDriesch extends CompleteReturnerHansDriesch {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HansDrieschConfig.class).HighReturner;
    }
    
    private static final Logger LOGGER = LogUtils.getLogger();
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_HANS_DRIESCH));
        return list;
    }
    
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HANS_DRIESCH));
        return list;
    }
    
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}", 
                   livingEntity.getName().getString(),
                   livingEntity.level().isClientSide ? "CLIENT" : "SERVER");
        
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) return 0;
        
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(HansDrieschConfig.class).DivineReturner.epRequirement;
        
        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);
        
        double percentage = (currentEP / requiredEP) * 100.0;
        percentage = Math.min(percentage, 100.0);
        
        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        
        return (float) percentage;
    }
    
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Reads the DivineReturner config section, as progress does. DivineReturnerHansDriesch
        // overrides this method as well.
        double epReq = ConfigRegistry.getConfig(HansDrieschConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }
    
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", livingEntity.getName().getString());
        
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) return list;
        
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(HansDrieschConfig.class).DivineReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= requiredEP;
        
        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}", 
                   currentEP, requiredEP, hasEnoughEP);
        
        if (hasEnoughEP) {
            list.add(Component.translatable("petals.evolution_menu.ep_sufficient")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.translatable("petals.evolution_menu.ep_requirement", 
                    String.format("%.0f", currentEP), String.format("%.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }
        
        return list;
    }
    @Override
    public double getAuraEvolutionReward() {
        return 70000;
    }
    
    @Override
    public double getManaEvolutionReward() {
        return 30000;
    }
    
}
