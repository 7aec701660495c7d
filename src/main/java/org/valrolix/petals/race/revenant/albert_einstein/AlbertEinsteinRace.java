/*
 * First stage of the Albert Einstein returner line: stats come from the AlbertEinstein entry of
 * AlbertEinsteinConfig, the only intrinsic skill is spatial transference, and the only evolution
 * target is COMPLETE_RETURNER_ALBERT_EINSTEIN. Evolution progress and the requirement lines both
 * read two player facts: the branch flag from BranchUsageCapability, and mastery of spatial
 * transference through the shared helper hasUniqueSkillMastered. Non-player entities get zero
 * progress and no requirement lines.
 */
package org.valrolix.petals.race.revenant.albert_einstein;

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
import org.valrolix.petals.config.race.AlbertEinsteinConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class AlbertEinsteinRace extends ReturnerRace {
    public RaceConfig.Default getDefaultConfig() {
        // Looked up on every call, so the stats reflect whatever ConfigRegistry returns at call
        // time.
        return ConfigRegistry.getConfig(AlbertEinsteinConfig.class).AlbertEinstein;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.SPATIAL_TRANSFERENCE_SKILL.get());
        return list;
    }

    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Uses the same registry key as getNextEvolutions, so the default evolution and the single
        // listed next evolution are the same race.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALBERT_EINSTEIN);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALBERT_EINSTEIN));
        return list;
    }

    /**
     * All-or-nothing: returns 100 only when the branch flag and skill mastery both hold, otherwise
     * 0. A player without the capability counts as not having used the branch.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        if (livingEntity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);
            
            boolean hasMasteredSkill = this.hasUniqueSkillMastered(player);
            
            // Require BOTH conditions
            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }

    /**
     * Scans learned skills for the registry name petals:spatial_transference and returns the
     * mastery state of the first match; if no skill matches, it returns false. Matching is by name
     * string rather than by the AllSkills entry, so the string and the registered name must stay
     * in agreement.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:spatial_transference")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }

    /**
     * Builds two literal, untranslated lines for the same two conditions, each green when met and
     * yellow when not. Both branches return the same list, which stays empty for non-players.
     */
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> list = new ArrayList<>();
        if (livingEntity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);
            
            boolean hasMasteredSkill = this.hasUniqueSkillMastered(player);
            
            list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                    .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
            list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                    .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
            return list;
        } else {
            return list;
        }
    }
}
