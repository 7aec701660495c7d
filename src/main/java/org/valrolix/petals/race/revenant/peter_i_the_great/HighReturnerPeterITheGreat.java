package org.valrolix.petals.race.revenant.peter_i_the_great;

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

import org.valrolix.petals.config.race.PeterITheGreatConfig;
import org.valrolix.petals.registry.race.AllRaces;

public class HighReturnerPeterITheGreat extends CompleteReturnerPeterITheGreat {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(PeterITheGreatConfig.class).HighReturner;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.DIVINE_RETURNER_PETER_I_THE_GREAT));

        return races;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_PETER_I_THE_GREAT));

        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(PeterITheGreatConfig.class).DivineReturner.epRequirement;

        double percentage = (currentEP / requiredEP) * 100.0;
        percentage = Math.min(percentage, 100.0);

        return (float) percentage;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        double epReq = ConfigRegistry.getConfig(PeterITheGreatConfig.class).DivineReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(PeterITheGreatConfig.class).DivineReturner.epRequirement;

        // The check is inclusive on the raw values, so reaching the requirement exactly selects
        // the green line.
        boolean hasEnoughEP = currentEP >= requiredEP;

        // The sufficient key gets no arguments, so that line carries no numbers. The requirement
        // key gets current and required EP as two strings rounded to whole numbers, passed as its
        // format arguments.
        if (hasEnoughEP) {
            // Show green text when EP is sufficient
            Component epText = Component.translatable("petals.evolution_menu.ep_sufficient")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN));
            list.add(epText);
        } else {
            // Show yellow text when EP is insufficient
            Component epText = Component.translatable("petals.evolution_menu.ep_requirement",
                            String.format("%.0f", currentEP), String.format("%.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW));
            list.add(epText);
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
