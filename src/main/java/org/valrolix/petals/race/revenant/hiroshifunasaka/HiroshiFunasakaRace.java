/*
 * Starting race of the chain; Complete is its default and only next evolution. Evolution is
 * all-or-nothing: progress is 100 only when a player has the branch-usage flag set and has
 * mastered the skill registered as petals:immortal_soldier. The rendered checklist shows those
 * same two conditions. Mastery comes from one helper that scans learned skills and is used by both
 * progress and rendering. Non-player entities get 0 progress and no requirement lines.
 */
package org.valrolix.petals.race.revenant.hiroshifunasaka;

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
import org.valrolix.petals.config.race.HiroshiFunasakaConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class HiroshiFunasakaRace extends ReturnerRace {
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).HiroshiFunasaka;
    }
    
    /**
     * The starting intrinsic list holds only IMMORTAL_SOLDIER.
     */
    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add((TensuraSkill) AllSkills.IMMORTAL_SOLDIER.get());
        return list;
    }
    
    /**
     * Same target as getNextEvolutions, looked up in the registry on each call.
     */
    @Override
    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HIROSHI_FUNASAKA);
    }
    
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HIROSHI_FUNASAKA));
        return list;
    }
    
    /**
     * There is no partial value: a player with the flag set but the skill unmastered still reports
     * 0. An absent capability counts as unused.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);
            
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);
            
            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }
    
    /**
     * Matches by registry name string and answers from the first matching instance. If the player
     * has not learned it, the result is false.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:immortal_soldier")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }
    
    /**
     * Each condition gets its own line, green when met and yellow otherwise, as literal English
     * text rather than translation keys.
     */
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();
        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);
            
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);
            
            list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
            
            list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
            
            return list;
        }
        return list;
    }
}
