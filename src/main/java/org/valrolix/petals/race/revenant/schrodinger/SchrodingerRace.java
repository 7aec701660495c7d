/*
 * Defines the base Schrodinger race, whose default and only next evolution is the complete tier.
 * Evolution depends on two conditions checked together: the player's branch-usage flag, and
 * mastery of the skill found by scanning learned skills for a fixed registry name. Progress is
 * reported as exactly 0 or 100, and the deprecated rendering shows one colored line per condition.
 */
package org.valrolix.petals.race.revenant.schrodinger;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.SchrodingerConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class SchrodingerRace extends ReturnerRace {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(SchrodingerConfig.class).Schrodinger;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(CommonSkills.SELF_REGENERATION.get());
        // Self-regeneration and Choice of the Cat are the intrinsic offers; the complete tier
        // lists the perfect variant in place of the latter.
        list.add(AllSkills.CHOICE_OF_THE_CAT.get());
        return list;
    }

    @Override
    public @Nullable ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // The default evolution and the single entry of the next-evolution list resolve to the
        // same registry key, the complete tier.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_SCHRODINGER);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_SCHRODINGER));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Non-player entities cannot meet either condition and report no progress.
        if (!(entity instanceof Player player)) return 0f;

        // A missing branch capability counts as not used.
        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);

        // There is no partial value: a used branch with the skill learned but not mastered gives
        // 0, and only both conditions true gives 100.
        boolean hasMasteredSkill = hasUniqueSkillMastered(player);

        // Oba požadavky musí být splněny - vracíme buď 0% nebo 100%
        return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
    }

    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage skillStorage = SkillAPI.getSkillsFrom(player);

        // Najdi Choice of the Cat skill
        for (ManasSkillInstance instance : skillStorage.getLearnedSkills()) {
            // The first learned Tensura skill whose registry name matches decides the result
            // through its mastery check; a player who has not learned it gets false.
            if (instance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:choice_of_the_cat")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();
        // Non-players get an empty list. Players get two lines, branch first and skill second,
        // each green when its condition is met and yellow while it is still pending.
        if (!(entity instanceof Player player)) return list;

        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);

        boolean hasMasteredSkill = hasUniqueSkillMastered(player);

        list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                .withStyle(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW));

        list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                .withStyle(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW));

        return list;
    }
}
