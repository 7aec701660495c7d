/*
 * Base stage of the Jean-Henri Fabre line, a returner race whose only next stage is Complete
 * Returner. It offers Analytical Appraisal and The Watcher as intrinsic skills. Evolution progress
 * and the deprecated requirement text both rest on two player checks: whether the branch-usage
 * capability flag is set, and whether The Watcher is learned and mastered, which is found by
 * scanning learned skills for its registry name. Entities that are not players get zero progress
 * and an empty requirement list.
 */
package org.valrolix.petals.race.revenant.jeanhenrifabre;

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
import org.valrolix.petals.config.race.JeanHenriFabreConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class JeanHenriFabreRace extends ReturnerRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(JeanHenriFabreConfig.class).JeanHenriFabre;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(ExtraSkills.ANALYTICAL_APPRAISAL.get());
        list.add(AllSkills.THE_WATCHER.get());
        return list;
    }

    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The default evolution and the single listed next evolution name the same race.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_JEAN_HENRI_FABRE);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_JEAN_HENRI_FABRE));
        return list;
    }

    
    @Override
    public float getEvolutionProgress(ManasRaceInstance manasRaceInstance, LivingEntity entity, ManasRace targetRace) {
        // Only players are checked for the branch capability and skill mastery, so any other
        // entity gets 0.
        if (!(entity instanceof Player player)) return 0.0f;
        
        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);
                
        // Progress is on a 0 to 100 scale but all-or-nothing: if the flag is set but The Watcher
        // is not mastered, it stays at 0 rather than 50.
        boolean hasMasteredSkill = hasUniqueSkillMastered(player);
        
        // Return 100% if both conditions are met (enabling evolution)
        return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
    }

    /**
     * Scans learned skills for the first Tensura instance whose registry name equals
     * petals:the_watcher and returns that instance's mastery. If the skill is not learned, or only
     * appears as a non-Tensura instance, the result is false.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                // The match compares the name string, not the registered skill object, so a skill
                // under any other namespace or path never matches.
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:the_watcher")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }
    

    @Deprecated
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();
        // Entities that are not players get an empty list, so no requirement lines are shown.
        if (!(entity instanceof Player player)) return list;

        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);
        boolean hasMasteredSkill = hasUniqueSkillMastered(player);

        // Each line picks its text and colour from its own check, green when met and yellow when
        // pending, so the player can see which of the two conditions is still missing.
        list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
        
        list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
                
        return list;
    }
}
