package org.valrolix.petals.race.revenant.peter_i_the_great;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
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
import org.valrolix.petals.config.race.PeterITheGreatConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class PeterITheGreatRace extends ReturnerRace {

    public RaceConfig.Default getDefaultConfig() {
        // Looked up on each call from the registered PeterITheGreatConfig, returning its
        // PeterITheGreat entry.
        return ConfigRegistry.getConfig(PeterITheGreatConfig.class).PeterITheGreat;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Return the Grand Silver Armor skill
        List<TensuraSkill> skills = new ArrayList<>();
        // A new list is built on every call, so a caller that changes it affects no other caller.
        skills.add(AllSkills.GRAND_SILVER_ARMOR.get());
        return skills;
    }

    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Uses the same registry key as the only entry in getNextEvolutions, so the default
        // evolution and the offered list agree.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_PETER_I_THE_GREAT);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance holder, LivingEntity livingEntity) {
        List<ManasRace> eligibleRaces = new ArrayList<>();
        eligibleRaces.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_PETER_I_THE_GREAT));
        return eligibleRaces;
    }

    /**
     * The result is all-or-nothing: 100 only when the branch flag is set and the skill is
     * mastered, otherwise 0. For example, branch used with the skill unmastered gives 0.0, never
     * 50.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace nextEvolution) {
        // Only players carry the branch capability and learned skills this check reads.
        if (!(livingEntity instanceof Player player)) {
            return 0.0f;
        }

        // Check if player has used Branch of Reincarnation
        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);

        // Check if player has mastered their unique skill (Grand Silver Armor)
        boolean hasMasteredSkill = hasUniqueSkillMastered(player);

        // Both requirements must be met: 100% if both are complete, 0% otherwise
        return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
    }

    /**
     * Scans learned skills and returns the mastery of the first TensuraSkillInstance with the
     * Grand Silver Armor id. It returns false when the skill is not learned or is held only as a
     * non-Tensura instance.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        var skills = SkillAPI.getSkillsFrom(player);

        // Find the Grand Silver Armor skill
        for (ManasSkillInstance skillInstance : skills.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                // Matches on the registry id string rather than on the AllSkills reference, so a
                // change to the skill's id must also be made here.
                if (tensuraSkill.getSkill().getRegistryName().toString().equals("petals:grand_silver_armor")) {
                    return tensuraSkill.isMastered(player);
                }
            }
        }
        return false;
    }

    /**
     * Each of the two entries has weight 1.0: an inline branch check that reports 1 or 0, and an
     * AbilityRequirement built from Grand Silver Armor with the flag true.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Track both requirements: Branch usage and skill mastery
        return Map.of(
                // Branch requirement
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                        // Non-players report no progress on the branch requirement, as in
                        // getEvolutionProgress.
                        if (!(entity instanceof Player player)) return 0.0f;
                        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                                .map(BranchUsageCapability::hasUsedBranch)
                                .orElse(false);
                        return hasUsedBranch ? 1.0f : 0.0f;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                        // The label comes from a translation key, so its text is in the language
                        // files.
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1.0f,
                // Skill requirement
                new EvolutionRequirement.AbilityRequirement(AllSkills.GRAND_SILVER_ARMOR.get(), true), 1.0f
        );
    }

    /**
     * Non-players get an empty list. Players get two lines, branch first and then skill, each
     * green when met and yellow when not. The text is literal English rather than translation
     * keys.
     */
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> requirements = new ArrayList<>();

        if (!(livingEntity instanceof Player player)) {
            return requirements;
        }

        // Check Branch usage
        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);

        // Check unique skill mastery
        boolean hasMasteredSkill = hasUniqueSkillMastered(player);

        // Display requirements with green/yellow coloring
        requirements.add(Component.literal(hasUsedBranch
                        ? "Branch of Reincarnation: Used"
                        : "Use Branch of Reincarnation")
                .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));

        requirements.add(Component.literal(hasMasteredSkill
                        ? "Unique Skill: Mastered"
                        : "Master your Unique Skill")
                .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));

        return requirements;
    }

}
