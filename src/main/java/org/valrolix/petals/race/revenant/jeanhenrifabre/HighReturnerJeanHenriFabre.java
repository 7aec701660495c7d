/*
 * Third stage of the Jean-Henri Fabre line, between Complete and Divine Returner. Its
 * requirements, progress bar and deprecated rendering all compare current EP with the
 * DivineReturner EP threshold rather than its own config section. It keeps Complete Returner's
 * intrinsic skill list and inherits that class's tick handling, which purges common skills
 * whenever the branch-usage flag is set.
 */
package org.valrolix.petals.race.revenant.jeanhenrifabre;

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

import org.valrolix.petals.config.race.JeanHenriFabreConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerJeanHenriFabre extends CompleteReturnerJeanHenriFabre {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(JeanHenriFabreConfig.class).HighReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        // The single next stage is Divine Returner, which extends this class and reuses its EP
        // checks.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_JEAN_HENRI_FABRE));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_JEAN_HENRI_FABRE));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance manasRaceInstance, LivingEntity entity, ManasRace targetRace) {
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}", entity.getName().getString(), entity.level().isClientSide ? "CLIENT" : "SERVER");
        
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Entities without existence data report no progress instead of failing.
        if (existence == null) return 0.0f;

        double currentEP = existence.getEP();
        // Progress toward Divine Returner: for example, 150,000 EP against a 300,000 threshold
        // gives 50.0.
        double requiredEP = ConfigRegistry.getConfig(JeanHenriFabreConfig.class).DivineReturner.epRequirement;
        
        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);
        double percentage = (currentEP / requiredEP) * 100.0;
        // The cap keeps EP beyond the threshold at 100. A zero threshold gives Infinity, capped to
        // 100, or NaN when EP is also zero.
        percentage = Math.min(percentage, 100.0);
        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(JeanHenriFabreConfig.class).DivineReturner.epRequirement;

        // The inherited helper epEvolutionRequirement builds the requirement map from the given
        // threshold.
        return epEvolutionRequirement(epReq);
    }

    @Override
    @Deprecated
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Without existence data the list is empty and nothing is drawn.
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(JeanHenriFabreConfig.class).DivineReturner.epRequirement;
        // Equality with the threshold counts as sufficient.
        boolean hasEnoughEP = currentEP >= requiredEP;
        
        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}", 
                   currentEP, requiredEP, hasEnoughEP);

        if (hasEnoughEP) {
            // These lines use translation keys, so their text comes from language files. In the
            // insufficient case, current and required EP are passed as whole-number strings; for
            // example, 1234.6 becomes "1235".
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
        // Same aura and mana rewards as Complete Returner, restated here.
        return 70000.0;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000.0;
    }
}
