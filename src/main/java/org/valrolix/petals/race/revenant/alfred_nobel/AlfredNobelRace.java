/*
 * Defines the base stage of the Alfred Nobel race chain. It takes its settings from the
 * AlfredNobel config section, offers Price of Progress as its intrinsic learnable skill, and leads
 * only to Complete Returner. Evolving is all-or-nothing: progress is 100 only for a player whose
 * BranchUsageCapability flag is set and who has mastered Price of Progress. Mastery is found by
 * scanning learned skills by registry name in a protected helper that later stages reuse.
 */
package org.valrolix.petals.race.revenant.alfred_nobel;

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
import org.valrolix.petals.config.race.AlfredNobelConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Alfred Nobel's base race.
 * Path: Alfred Nobel → Complete Returner Alfred Nobel → High Returner Alfred Nobel
 * → Divine Returner Alfred Nobel → The Nobel Casing.
 */
public class AlfredNobelRace extends ReturnerRace {
    /**
     * Each subclass replaces this with its own config section.
     */
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlfredNobelConfig.class).AlfredNobel;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // A new list is built on each call, holding the single skill taken from the registry
        // supplier.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(AllSkills.PRICE_OF_PROGRESS.get());
        return skills;
    }

    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // This matches the sole entry returned by getNextEvolutions below.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALFRED_NOBEL);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> nextEvolutions = new ArrayList<>();
        nextEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALFRED_NOBEL));
        return nextEvolutions;
    }

    /**
     * The player must have used the branch (via {@code BranchUsageCapability})
     * AND have mastered Price of Progress. Returns 100 only when both
     * conditions hold.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Non-player entities always get 0, because the branch flag and skill mastery are checked
        // only for players.
        if (entity instanceof Player player) {
            // A player without the capability counts as not having used the branch.
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);
            boolean hasMasteredSkill = hasUniqueSkillMastered(player, "petals:price_of_progress");
            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }

    /**
     * Whether the player has learned the skill with the given registry name
     * and mastered it.
     */
    protected boolean hasUniqueSkillMastered(Player player, String registryName) {
        // Does a linear scan over the learned skills, stopping at the first match.
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            // Instances that are not TensuraSkillInstance are skipped. The match uses the full
            // namespaced id string, for example "petals:price_of_progress".
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance && tensuraInstance
                    .getSkill().getRegistryName().toString().equals(registryName)) {
                // Returns at the first match, so a learned but unmastered skill yields false
                // without checking further entries.
                return tensuraInstance.isMastered(player);
            }
        }
        // Reached only when the skill is not learned at all.
        return false;
    }
}
