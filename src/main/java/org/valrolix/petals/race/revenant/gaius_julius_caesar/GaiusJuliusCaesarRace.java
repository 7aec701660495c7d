/*
 * Defines the first stage of the Gaius Julius Caesar line, which evolves only into the Complete
 * Returner. Progress is all or nothing: getEvolutionProgress and the legacy rendering list both
 * combine the branch-usage capability flag with whether the learned Hero Testament skill is
 * mastered, using the shared helper hasUniqueSkillMastered. The branch flag read here stays set
 * after evolution, and the Complete Returner's onTick uses it to run its one-time skill purge
 * before clearing it.
 */
package org.valrolix.petals.race.revenant.gaius_julius_caesar;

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

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.GaiusJuliusCaesarConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class GaiusJuliusCaesarRace extends ReturnerRace {

    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).GaiusJuliusCaesar;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(AllSkills.HERO_TESTAMENT_SKILL.get());
        return skills;
    }

    @Override
    public @Nullable ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity entity) {
        // Names the same target as getNextEvolutions, so the default evolution and the only listed
        // evolution agree.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_GAIUS_JULIUS_CAESAR);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_GAIUS_JULIUS_CAESAR));
        return races;
    }

    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace targetRace) {
        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);

            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // No partial credit: with the flag set but the skill unmastered the result is 0, and
            // only both together give 100.
            return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
        }
        // Non-player entities cannot meet the branch requirement, so they always score 0.
        return 0.0f;
    }

    /**
     * Returns the mastery of the first learned Tensura skill whose registry name matches the
     * literal id, and false when no such skill is learned. The match is made by comparing strings,
     * not by comparing the registered skill object.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage skillStorage = SkillAPI.getSkillsFrom(player);

        for (ManasSkillInstance skillInstance : skillStorage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkillInstance) {
                // Check if this is the Hero Testament skill
                if (tensuraSkillInstance.getSkill().getRegistryName().toString().equals("petals:hero_testament")) {
                    return tensuraSkillInstance.isMastered(player);
                }
            }
        }
        return false;
    }

    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> requirements = new ArrayList<>();
        // Non-players get an empty list. Players always get exactly two lines, branch first and
        // mastery second, each green when met and yellow when not.
        if (entity instanceof Player player) {
            // Requirement: Used Branch of Reincarnation
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);

            // Requirement: Unique Skill Mastery
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            if (hasUsedBranch) {
                requirements.add(Component.literal("Branch of Reincarnation: Used")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
            } else {
                requirements.add(Component.literal("Use Branch of Reincarnation")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
            }

            if (hasMasteredSkill) {
                requirements.add(Component.literal("Unique Skill: Mastered")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
            } else {
                requirements.add(Component.literal("Master your Unique Skill")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
            }
        }
        return requirements;
    }
}
