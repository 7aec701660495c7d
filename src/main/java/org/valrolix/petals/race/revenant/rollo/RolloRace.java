/*
 * Base stage of the Rollo line, evolving into the complete returner form once a player has used
 * the branch and mastered the learned skill registered as petals:walker. The gate is exposed in
 * two ways. getEvolutionProgress and the rendered checklist combine the capability lookup with a
 * private mastery scan. getEvolutionRequirements returns a structured map: a custom check for
 * branch use plus a library AbilityRequirement on the WALKER skill. Non-players never progress.
 */
package org.valrolix.petals.race.revenant.rollo;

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
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.RolloConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class RolloRace extends ReturnerRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(RolloConfig.class).Rollo;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        // New mutable list on each call, holding the single WALKER skill.
        list.add(AllSkills.WALKER.get());
        return list;
    }

    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ROLLO);
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ROLLO));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        // All or nothing: 100 only when both the branch use and the mastery hold, otherwise 0.
        if (livingEntity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);
            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }

    /**
     * Returns the mastery of the first learned Tensura skill whose registry name string matches.
     * It returns false when no match is learned.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:walker")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Map.of gives an immutable map with unspecified iteration order, so the order of the two
        // requirements is not fixed. Each is weighted 1.0f.
        return Map.of(
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance inst, LivingEntity ent) {
                        // Reports only 1 or 0, never a partial value. Entities that are not
                        // players always get 0.
                        if (ent instanceof Player player) {
                            return BranchUsageCapability.getFrom(player)
                                    .map(BranchUsageCapability::hasUsedBranch)
                                    .orElse(false) ? 1.0f : 0.0f;
                        }
                        return 0.0f;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance inst, LivingEntity ent) {
                        // The label is a constant translation key and does not change with the
                        // player's state.
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                },
                1.0f,
                new EvolutionRequirement.AbilityRequirement(AllSkills.WALKER.get(), true),
                1.0f
        );
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> list = new ArrayList<>();

        // Non-players get an empty list.
        if (livingEntity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Text and colour both switch: green when the condition is met, yellow when it is
            // pending.
            list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                    .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));

            list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                    .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
        }

        return list;
    }

}
