/*
 * Entry stage of the chain and root class for CompleteReturner, High and Divine; each of those
 * overrides the config entry, intrinsic skill and evolution targets set here. Moving on needs two
 * checks: a used Branch of Reincarnation, read from the branch capability, and a mastered Phoenix
 * skill, found by registry name. The progress value and the legacy requirement text both run these
 * checks on every call, with no caching.
 */
package org.valrolix.petals.race.revenant.hans_ulrich_rudel;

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
import org.valrolix.petals.config.race.HansUlrichRudelConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/** Base race logic and progression for Hans Ulrich Rudel. */
public class HansUlrichRudelRace extends ReturnerRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HansUlrichRudelConfig.class).HansUlrichRudel;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        // CompleteReturnerHansUlrichRudel overrides this, so later stages offer Perfect Phoenix or
        // Divine Ki Release instead.
        list.add(AllSkills.PHOENIX_SKILL.get());
        return list;
    }

    /**
     * Complete Returner is the default and only evolution - always returns it.
     */
    @Override
    public @Nullable ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HANS_ULRICH_RUDEL);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        // Uses the same registry key as the default evolution, so the only listed choice matches
        // the default.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HANS_ULRICH_RUDEL));
        return list;
    }

    // Progress: 0% for incomplete reqs, 100% for both requirements met
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Progress is all or nothing: meeting just one of the two conditions still returns 0, and
        // a missing capability counts as unused. Non-players always get 0.
        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);

            // Check both conditions: has used branch AND has mastered Unique Skill
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
        }
        return 0.0f;
    }

    /**
     * Scans learned skills for the first TensuraSkillInstance whose registry name is exactly
     * petals:phoenix and returns its mastery state. No match, including empty storage, gives
     * false. Only this one skill is checked, whatever other unique skills the player holds.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);

        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            // Check if it's Phoenix Skill by registry name
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                String registryName = tensuraSkill.getSkill().getRegistryName().toString();
                if (registryName.equals("petals:phoenix")) {
                    // Returns on the first match, so any later entry with the same name is never
                    // examined.
                    return tensuraSkill.isMastered(player);
                }
            }
        }
        return false;
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> currentReqs = new ArrayList<>();

        // Non-players get an empty list. Players always get exactly two lines, each green when met
        // and yellow when not.
        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);

            // Check skill mastery
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Add branch requirement status
            currentReqs.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                    .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));

            // Add skill mastery status
            currentReqs.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                    .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
        }

        return currentReqs;
    }
}
