/*
 * Defines the high Schrodinger tier, which sits between the complete and divine tiers. Its own
 * config entry supplies the default settings, but progress, the requirement map and the rendered
 * requirement all read the DivineReturner EP requirement. Skill pruning on tick and the ability
 * hook are inherited from CompleteReturnerSchrodinger, and the fixed reward values match that
 * class.
 */
package org.valrolix.petals.race.revenant.schrodinger;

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
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.SchrodingerConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.slf4j.Logger;

public class HighReturnerSchrodinger extends CompleteReturnerSchrodinger {
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Default settings come from the HighReturner config entry, even though every EP target in
        // this class comes from DivineReturner.
        return ConfigRegistry.getConfig(SchrodingerConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_SCHRODINGER));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_SCHRODINGER));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Every call logs the side it ran on, client calls included, followed by the EP values and
        // the resulting percentage.
        LOGGER.info("DEBUG: getEvolutionPercentage called for player: {} on side: {}", entity.getName().getString(), entity.level().isClientSide ? "CLIENT" : "SERVER");
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0f;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(SchrodingerConfig.class).DivineReturner.epRequirement;
        
        LOGGER.info("DEBUG: Current EP: {}, Required EP: {}", currentEP, requiredEP);
        
        // Vrátit přímo hodnotu EP v procentech
        double percentage = (currentEP / requiredEP) * 100.0;
        // The cap keeps surplus EP from pushing progress past full: 250,000 EP against a 200,000
        // requirement gives 125, which is clamped to 100.
        percentage = Math.min(percentage, 100.0);
        LOGGER.info("DEBUG: Evolution percentage: {}", percentage);
        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // The requirement map reads the DivineReturner EP requirement, as progress and the
        // rendered text do.
        double epRequirement = ConfigRegistry.getConfig(SchrodingerConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epRequirement);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        LOGGER.info("DEBUG: getRequirementsForRendering called for player: {}", entity.getName().getString());
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // No existence storage yields an empty list, so nothing is rendered.
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(SchrodingerConfig.class).DivineReturner.epRequirement;
        
        // Exactly meeting the requirement counts as enough, so equal values take the sufficient
        // branch.
        boolean hasEnough = currentEP >= requiredEP;
        LOGGER.info("DEBUG: Requirements check - Current EP: {}, Required: {}, Has enough: {}", currentEP, requiredEP, hasEnough);
        
        // Zobrazit jen jednu zprávu podle stavu
        if (hasEnough) {
            // When EP suffices only a translated success line is shown. Otherwise the translation
            // receives current and required EP as whole-number strings without grouping, for
            // example 12345.6 and 100000 become 12346 and 100000.
            list.add(Component.translatable("petals.evolution_menu.ep_sufficient").withStyle(ChatFormatting.GREEN));
        } else {
            list.add(Component.translatable("petals.evolution_menu.ep_requirement", 
                String.format("%.0f", currentEP), 
                String.format("%.0f", requiredEP))
                .withStyle(ChatFormatting.YELLOW));
        }
        
        return list;
    }

    @Override
    public double getAuraEvolutionReward() {
        // These overrides return the same 70000 aura and 30000 mana as the parent, so changing the
        // parent's values leaves this tier and the divine tier unchanged.
        return 70000;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000;
    }
}
