/*
 * Third stage of the Rollo line: it evolves from the complete returner form into the divine
 * returner form. It inherits its intrinsic skills from CompleteReturnerRollo and overrides the
 * chain links and the EP checks. Progress, structured requirements and the rendered line all
 * compare current EP with the DivineReturner epRequirement in RolloConfig, which is read fresh on
 * every call.
 */
package org.valrolix.petals.race.revenant.rollo;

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

import org.valrolix.petals.config.race.RolloConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class HighReturnerRollo extends CompleteReturnerRollo {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(RolloConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_ROLLO));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ROLLO));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        // With no existence storage, progress stays at 0.
        if (existence == null) return 0.0F;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(RolloConfig.class).DivineReturner.epRequirement;

        // Example: 150000 EP against 300000 gives 50.0. Any EP above the requirement clamps to
        // 100.
        double percentage = (currentEP / requiredEP) * 100.0;
        percentage = Math.min(percentage, 100.0);

        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        double epReq = ConfigRegistry.getConfig(RolloConfig.class).DivineReturner.epRequirement;
        return epEvolutionRequirement(epReq);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> list = new ArrayList<>();

        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(RolloConfig.class).DivineReturner.epRequirement;

        // Equal EP already counts as sufficient.
        boolean hasEnoughEP = currentEP >= requiredEP;

        if (hasEnoughEP) {
            // Both lines are translation keys, so the text comes from language files. The
            // sufficient key takes no arguments. The requirement key receives current and required
            // EP as strings rounded to whole numbers.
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

    @Override
    public double getAuraEvolutionReward() {
        // Same fixed values as the parent class. They are restated here but do not change the
        // result.
        return 70000D;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000D;
    }

}
