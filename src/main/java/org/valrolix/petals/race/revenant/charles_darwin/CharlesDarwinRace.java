/*
 * Defines the first Charles Darwin returner stage. It reads its settings from the CharlesDarwin
 * section of CharlesDarwinConfig, offers Analytical Appraisal and Theory of Evolution as learnable
 * intrinsics, and points its only evolution at Complete Returner Charles Darwin. Evolution
 * progress is all-or-nothing. It combines the player's branch-usage capability flag with mastery
 * of the Theory of Evolution skill, which a private helper finds by registry name. The same two
 * checks feed a short list of coloured status lines for display.
 */
package org.valrolix.petals.race.revenant.charles_darwin;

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
import org.valrolix.petals.config.race.CharlesDarwinConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Base class for Charles Darwin Returner race.
 */
public class CharlesDarwinRace extends ReturnerRace {

    /**
     * Each stage in this chain overrides this method to read its own section of the same config
     * class; this stage reads the CharlesDarwin section.
     */
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(CharlesDarwinConfig.class).CharlesDarwin;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // A new list is built on every call, so a caller that changes it does not affect later
        // calls.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(ExtraSkills.ANALYTICAL_APPRAISAL.get());
        skills.add(AllSkills.THEORY_OF_EVOLUTION_SKILL.get());
        return skills;
    }

    /**
     * This method and getNextEvolutions resolve the same registry key, so the default evolution
     * and the only listed choice are the same race.
     */
    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Charles Darwin → Complete Returner Charles Darwin
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_CHARLES_DARWIN);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> evolutions = new ArrayList<>();
        // Charles Darwin → Complete Returner Charles Darwin
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_CHARLES_DARWIN));
        return evolutions;
    }

    /**
     * Binary progress (0% or 100%): the Branch of Reincarnation must have been used
     * and Theory of Evolution must be mastered.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Entities that are not players have no branch capability or skill check here, so they
        // always report 0.
        if (entity instanceof Player player) {
            // A player without the capability counts as not having used the branch, through
            // orElse(false).
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                      .map(BranchUsageCapability::hasUsedBranch)
                      .orElse(false);

            // Shares the mastery helper with the requirement display below, so progress and
            // display always agree on this check.
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Binary: both requirements must be met or 0%
            return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
        }
        return 0.0f;
    }

    /**
     * Helper method to check if player has mastered Theory of Evolution.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);

        // Scans the learned skills in order and stops at the first whose registry name is exactly
        // "petals:theory_of_evolution". Its mastery, judged for this player, is the result. If the
        // skill is not learned, or is not held as a Tensura skill instance, the result is false.
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance &&
                      tensuraInstance.getSkill().getRegistryName().toString().equals("petals:theory_of_evolution")) {
                return tensuraInstance.isMastered(player);
            }
        }

        return false;
    }

    /**
     * Legacy method for displaying requirements.
     *
     * @return List of requirement descriptions for UI display
     */
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> requirements = new ArrayList<>();

        // Non-players get an empty list. Players always get two entries in fixed order, branch
        // first and skill second. Each entry is green with a done label when met, or yellow with
        // an instruction otherwise.
        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                      .map(BranchUsageCapability::hasUsedBranch)
                      .orElse(false);

            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Show requirement status
            requirements.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                      .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
            requirements.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                      .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
        }

        return requirements;
    }
}
