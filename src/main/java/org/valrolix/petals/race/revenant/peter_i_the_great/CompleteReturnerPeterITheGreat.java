package org.valrolix.petals.race.revenant.peter_i_the_great;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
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
import org.valrolix.petals.registry.skill.AllSkills;

public class CompleteReturnerPeterITheGreat extends PeterITheGreatRace {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(PeterITheGreatConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // This list replaces the base race's list, and a new list is built on each call.
        List<TensuraSkill> skills = new ArrayList<>();

        // Entity type Returner skills
        skills.add(ResistanceSkills.PAIN_RESISTANCE.get());
        skills.add(CommonSkills.STRENGTH.get());

        // Peter I the Great Returner skillbook
        skills.add(AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get());

        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_PETER_I_THE_GREAT));

        return races;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();

        races.add(RaceAPI.getRaceRegistry().get(AllRaces.PETER_I_THE_GREAT));

        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Progress is current EP as a percentage of the High Returner requirement, capped at 100;
        // for example, 30000 EP against 50000 gives 60. The target race is ignored, and missing
        // existence storage gives 0.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(PeterITheGreatConfig.class).HighReturner.epRequirement;

        double percentage = (currentEP / epReq) * 100.0;
        return (float) Math.min(percentage, 100.0);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // The next evolution is High Returner, so its config value sets the requirement
        double epReq = ConfigRegistry.getConfig(PeterITheGreatConfig.class).HighReturner.epRequirement;
        return this.epEvolutionRequirement(epReq);
    }

    /**
     * These are fixed amounts, the same as those High Returner returns.
     */
    public double getAuraEvolutionReward() {
        return 70000;
    }

    public double getManaEvolutionReward() {
        return 30000;
    }

    /**
     * Builds one colored line comparing current EP with the High Returner requirement, or returns
     * an empty list when the entity has no existence storage.
     */
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(PeterITheGreatConfig.class).HighReturner.epRequirement;

        // The check compares the raw doubles, but the text rounds them with %.0f. So 49999.6 EP
        // against 50000 prints "50000 / 50000" yet stays yellow. Equal values count as ready.
        boolean hasEnoughEP = currentEP >= epReq;

        if (hasEnoughEP) {
            // Show green text with a ready indicator when EP is sufficient
            Component epText = Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%.0f", epReq) + " (Ready!)")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN));
            // The text is a literal English string, not a translation key, so it shows the same in
            // every language.
            list.add(epText);
        } else {
            // Show yellow text when EP is insufficient
            Component epText = Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%.0f", epReq))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW));
            list.add(epText);
        }

        return list;
    }
}
