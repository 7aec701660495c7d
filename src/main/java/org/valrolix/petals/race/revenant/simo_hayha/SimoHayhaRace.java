/*
 * Defines the base Simo Hayha race, which learns White Death intrinsically and evolves only into
 * Complete Returner, which is also its default evolution. Evolution progress is all or nothing: a
 * player reaches 100 only when the branch-usage capability flag is set and the learned White Death
 * skill, found by its registry name, is mastered. All three later stages extend this class.
 */
package org.valrolix.petals.race.revenant.simo_hayha;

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

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.SimoHayhaConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class SimoHayhaRace extends ReturnerRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(SimoHayhaConfig.class).SimoHayha;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> skills = new ArrayList<>();
        // Subclasses replace this list; CompleteReturnerSimoHayha returns Perfect White Death
        // instead.
        skills.add(AllSkills.WHITE_DEATH.get());
        return skills;
    }

    @Override
    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance race, LivingEntity living) {
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_SIMO_HAYHA);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity living) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_SIMO_HAYHA));
        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace target) {
        // Non-player entities have no branch capability to read, so they report no progress.
        if (!(livingEntity instanceof Player player)) return 0f;

        // Check if player has used the branch
        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
            .map(BranchUsageCapability::hasUsedBranch)
            .orElse(false);

        // Check if player has white_death mastered
        boolean hasMasteredSkill = hasUniqueSkillMastered(player);

        // Both conditions must be met for 100% progress
        return (hasUsedBranch && hasMasteredSkill) ? 100f : 0f;
    }

    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        
        // The loop stops at the first learned instance whose registry name is petals:white_death
        // and returns its mastery. If no learned TensuraSkillInstance has that name, the result is
        // false.
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:white_death")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }
}
