/*
 * Defines the base Hans Driesch race, the root of the Returner chain that
 * CompleteReturnerHansDriesch extends. Evolving to Complete Returner is all-or-nothing: progress
 * is 100 only when the player has both used the Branch of Reincarnation, per
 * BranchUsageCapability, and mastered the Replicator skill, and 0 otherwise. The rendered
 * requirements report the same two checks as green or yellow lines. Both the progress method and
 * the rendering share hasUniqueSkillMastered.
 */
package org.valrolix.petals.race.revenant.hansdriesch;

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
import io.github.manasmods.tensura.registry.skill.CommonSkills;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.HansDrieschConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class HansDrieschRace  extends ReturnerRace  {
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HansDrieschConfig.class).HansDriesch;
    }
    
    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(CommonSkills.SELF_REGENERATION.get());
        list.add(AllSkills.REPLICATOR.get());
        return list;
    }
    
    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HANS_DRIESCH);
    }
    
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HANS_DRIESCH));
        return list;
    }
    
    
    /**
     * The two checks are combined with AND. For example, a player who used the branch but has not
     * mastered Replicator gets 0, not 50. Non-players always get 0.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        if (livingEntity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);
            
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);
            
            return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
        }
        return 0.0f;
    }

    
    // Checks mastery of the Replicator skill specifically
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        
        // Matches by the registry name string, stops at the first match and returns that
        // instance's mastery. It returns false when Replicator is not learned at all.
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:replicator")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }
    
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        // A player always gets exactly two lines, one for the branch and one for mastery, each
        // green when met and yellow when not. Non-players get an empty list.
        List<Component> list = new ArrayList<>();
        if (livingEntity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);
            
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);
            
            list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
            
            list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
        }
        return list;
    }
}
