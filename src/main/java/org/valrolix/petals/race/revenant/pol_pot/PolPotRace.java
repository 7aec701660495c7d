/*
 * Defines a returner race whose only evolution target is the complete returner Pol Pot form. The
 * gate rests on two facts about a player: whether the branch capability records a use, and whether
 * the learned skill registered as petals:fruit_of_corruption is mastered. getEvolutionProgress and
 * getRequirementsForRendering_DEPRECATED read both facts through the same capability lookup and
 * the private mastery scan, so the progress value and the displayed checklist agree. Entities that
 * are not players get zero progress and an empty checklist.
 */
package org.valrolix.petals.race.revenant.pol_pot;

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
import org.valrolix.petals.config.race.PolPotConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class PolPotRace extends ReturnerRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Looks up the PolPot section of the registered PolPotConfig on every call, so a reloaded
        // config is picked up without restarting.
        return ConfigRegistry.getConfig(PolPotConfig.class).PolPot;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Builds a new mutable list on each call, so a caller that changes it does not affect
        // later calls.
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.FRUIT_OF_CORRUPTION_SKILL.get());
        return list;
    }

    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_POL_POT);
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_POL_POT));
        return list;
    }

    /**
     * Progress is all or nothing: 100 only when both conditions hold. For example, a used branch
     * with an unmastered skill gives 0, not 50.
     */
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        if (livingEntity instanceof Player player) {
            // When the capability is absent, the empty result maps to false, so the branch counts
            // as unused.
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);
            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }

    /**
     * Scans the learned skills in order and returns the mastery of the first Tensura skill
     * instance whose registry name string matches. It returns false when that skill is not learned
     * at all.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:fruit_of_corruption")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> list = new ArrayList<>();

        // For non-players both lines are skipped, and the caller receives an empty list.
        if (livingEntity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Each line changes both its text and its colour: green once the condition is met,
            // yellow while it is pending.
            list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                    .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));

            list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                    .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
        }

        return list;
    }

}
