/*
 * The base Ishikawa Goemon race: it reads defaults from the IshikawaGoemon config section and
 * grants Arms of Thievery as its intrinsic skill. Complete Returner is both its default and its
 * only next evolution. Progress is all or nothing: it is 100 only when a player has the
 * branch-usage flag set and has mastered Arms of Thievery. The rendered requirement lines use the
 * same two checks through the shared mastery lookup.
 */
package org.valrolix.petals.race.revenant.ishikawagoemon;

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
import org.valrolix.petals.config.race.IshikawaGoemonConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class IshikawaGoemonRace extends ReturnerRace {

    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(IshikawaGoemonConfig.class).IshikawaGoemon;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.ARMS_OF_THIEVERY.get());
        return list;
    }

    @Override
    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Returns the same race as the single entry in getNextEvolutions.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ISHIKAWA_GOEMON);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ISHIKAWA_GOEMON));
        return list;
    }

    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace manasRace) {
        // Unique skill/branch: 100% if Branch used and Unique Skill mastered
        if (entity instanceof Player player) {
            // A player with no branch capability counts as not having used the branch.
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch).orElse(false);
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // There is no partial credit: meeting only one of the two conditions still gives 0,
            // not 50.
            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }

    private boolean hasUniqueSkillMastered(Player player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // A linear scan over learned skills that answers for the first instance whose id matches.
        // If Arms of Thievery was never learned, the result is false.
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                // The match is by registry id text, so only the skill registered as
                // "petals:arms_of_thievery" counts.
                if (tensuraInstance.getSkill().getRegistryName().toString()
                        .equals("petals:arms_of_thievery")) {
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
                    .map(BranchUsageCapability::hasUsedBranch).orElse(false);
            boolean hasMasteredSkill = hasUniqueSkillMastered(player);

            // The two status lines are fixed English literals, not translation keys. Each turns
            // green when its condition is met and stays yellow otherwise.
            list.add(Component.literal(hasUsedBranch ? "Branch of Reincarnation: Used" : "Use Branch of Reincarnation")
                    .setStyle(Style.EMPTY.withColor(hasUsedBranch ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
            list.add(Component.literal(hasMasteredSkill ? "Unique Skill: Mastered" : "Master your Unique Skill")
                    .setStyle(Style.EMPTY.withColor(hasMasteredSkill ? ChatFormatting.GREEN : ChatFormatting.YELLOW)));
        }

        return list;
    }
}
