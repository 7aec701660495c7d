/*
 * Defines the first stage of the Eric I Haraldsson line on top of ReturnerRace, with config from
 * the EricIHaraldsson section. Analytical Appraisal and Blood Axe are its intrinsic skills, and
 * Complete Returner is both its default and only next evolution. Readiness rests on two
 * player-only checks that getEvolutionProgress and the requirement renderer share: whether the
 * branch capability reports use, and whether the learned Blood Axe instance is mastered, as found
 * by hasUniqueSkillMastered. Progress is all-or-nothing: 100 when both checks hold and 0
 * otherwise.
 */
package org.valrolix.petals.race.revenant.eric_i_haraldsson;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.EricIHaraldssonConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Eric I Haraldsson Race - Returner tree starts here
 * Intrinsic: Analytical Appraisal + Blood Axe
 * <p>
 * Evolves into Complete Returner after using the branch and mastering Blood Axe.
 */
public class EricIHaraldssonRace extends ReturnerRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(EricIHaraldssonConfig.class).EricIHaraldsson;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add((TensuraSkill) ExtraSkills.ANALYTICAL_APPRAISAL.get());
        // Blood Axe granted here is the skill whose mastery hasUniqueSkillMastered later checks
        // before evolution.
        skills.add((TensuraSkill) AllSkills.BLOOD_AXE.get());
        return skills;
    }


    @Override
    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity entity) {
        // Uses the same registry key as the sole entry of getNextEvolutions, so the default and
        // the offered evolution agree.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ERIC_I_HARALDSSON);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> nextEvolutions = new ArrayList<>();
        nextEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ERIC_I_HARALDSSON));
        return nextEvolutions;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace race) {
        // Both checks need a Player, so every other entity falls through to 0.
        if (entity instanceof Player player) {
            // A player without the branch capability counts as not having used the branch.
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);

            // Check if mastered Blood Axe
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Both must be true to enable evolution (returns 100% or 0%)
            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }

        return 0;
    }

    /**
     * Helper method to check if player has Blood Axe mastered
     */
    private boolean hasUniqueSkillMastered(Player player) {
        // Get all learned skills
        SkillStorage storage = SkillAPI.getSkillsFrom(player);

        // Check each learned skill
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            // Instances that are not Tensura skill instances are skipped, because mastery is read
            // through TensuraSkillInstance.
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                // Check if this is Blood Axe and if it's mastered
                var skillKey = tensuraInstance.getSkill().getRegistryName();
                // Matching uses the string form of the registry name. The first matching instance
                // decides the result, so the loop ends there whether or not the skill is mastered.
                if (("petals:blood_axe").equals(skillKey.toString())) {
                    boolean mastered = tensuraInstance.isMastered(player);

                    return mastered;
                }
            }
        }

        // Reached when Blood Axe was never learned, including when the storage has no learned
        // skills at all.
        return false;
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        // The list stays empty for non-player entities, so nothing is rendered for them.
        List<Component> list = new ArrayList<>();

        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);

            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Each line switches both its text and its colour on the same flag: green when the
            // requirement is met and yellow while it is still needed.
            list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                    .setStyle(Style.EMPTY.withColor(
                            hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW
                    )));

            // The flag behind this line is the Blood Axe mastery check from
            // hasUniqueSkillMastered.
            list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                    .setStyle(Style.EMPTY.withColor(
                            hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW
                    )));
        }

        return list;
    }
}
