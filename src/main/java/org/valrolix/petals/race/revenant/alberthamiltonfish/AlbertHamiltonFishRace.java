/*
 * Defines the base Albert Hamilton Fish revenant race, whose single successor is the complete
 * returner stage. Evolution is gated on two player-only conditions instead of EP: the branch-usage
 * capability flag must be set, and the lunatic behavior skill must be learned and mastered.
 * getEvolutionProgress and the rendered requirement text each compute both checks on their own, so
 * changing a condition means changing both places. Entities that are not players get zero progress
 * and an empty requirement list.
 */
package org.valrolix.petals.race.revenant.alberthamiltonfish;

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
import org.valrolix.petals.config.race.AlbertHamiltonFishConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class AlbertHamiltonFishRace extends ReturnerRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).AlbertHamiltonFish;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Lunatic behavior is the one skill this race can learn intrinsically, and it is the skill
        // hasUniqueSkillMastered searches for by registry name.
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.LUNATIC_BEHAVIOR.get());
        return list;
    }

    @Override
    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // The default evolution and the single listed next evolution both resolve to the complete
        // returner, so the two methods agree on the path.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALBERT_HAMILTON_FISH);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ALBERT_HAMILTON_FISH));
        return list;
    }

    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        if (entity instanceof Player player) {
            // A player without the capability counts as not having used the branch, because of the
            // orElse(false) fallback.
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(cap -> cap.hasUsedBranch())
                    .orElse(false);

            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // All or nothing: progress is 100 only when both checks pass and 0 otherwise, with no
            // partial credit for meeting just one.
            return (hasUsedBranch && hasMasteredSkill) ? 100.0f : 0.0f;
        }
        return 0.0f;
    }

    /**
     * Scans the learned skills for the registry name petals:lunatic_behavior and returns the
     * mastery state of the first match. It returns false if the skill is not learned, or if it is
     * held only by an instance that is not a TensuraSkillInstance.
     */
    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals("petals:lunatic_behavior")) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }

    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();

        if (entity instanceof Player player) {
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(cap -> cap.hasUsedBranch())
                    .orElse(false);

            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // Each line turns green once its condition holds and stays yellow otherwise, using
            // fixed English text rather than translation keys.
            list.add(Component.literal(
                            hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                    .setStyle(Style.EMPTY.withColor(
                            hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));

            list.add(Component.literal(
                            hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                    .setStyle(Style.EMPTY.withColor(
                            hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));

            return list;
        }

        return list;
    }
}
