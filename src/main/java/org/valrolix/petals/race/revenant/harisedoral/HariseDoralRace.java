/*
 * Base stage of the Harise Doral chain, built on the returner race and extended by Complete, High
 * and Divine Returner. It offers Enigma as its intrinsic learnable skill and points both its
 * default and its only next evolution at Complete Returner. Its evolution progress is
 * all-or-nothing: 100 once the player has a recorded branch use and has mastered the learned
 * Enigma skill, located by registry id through hasUniqueSkillMastered, and 0 otherwise.
 */
package org.valrolix.petals.race.revenant.harisedoral;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.config.race.HariseDoralConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class HariseDoralRace extends ReturnerRace {

    public MutableComponent getName() {
        // Alternate key when the client text config asks for it; otherwise the returner race's
        // name.
        boolean useAlternative = ConfigRegistry.getConfig(PetalsClientTextConfig.class).useAlternativeText;
        return useAlternative
                ? Component.translatable("valrolix.race.harise_doral_alt")
                : super.getName();
    }

    public RaceConfig.Default getDefaultConfig() {
        // HariseDoral section of the config; each subclass overrides this with its own section.
        return ConfigRegistry.getConfig(HariseDoralConfig.class).HariseDoral;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> LearnableSkills = new ArrayList();
        LearnableSkills.add(AllSkills.ENIGMA.get());
        return LearnableSkills;
    }

    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Matches the single entry getNextEvolutions lists, so the default and the offered choice
        // are the same race.
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HARISE_DORAL);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<ManasRace> evolutions = new ArrayList<>();
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_HARISE_DORAL));
        return evolutions;
    }

    public float getEvolutionProgress(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity,  ManasRace nextRace) {
        // Non-players never progress, and a player lacking the capability counts as having no
        // branch use.
        if (livingEntity instanceof Player player) {
            boolean branchUsed = BranchUsageCapability.getFrom(player)
                    .map(BranchUsageCapability::hasUsedBranch)
                    .orElse(false);

            // The id is compared as a string with the skill's registry name, so it must include
            // the namespace.
            boolean hasEnigmaUniqueMastered = hasUniqueSkillMastered(player, "petals:enigma");

            // Both conditions are needed; with only one the result stays 0, as there is no partial
            // progress.
            if (branchUsed && hasEnigmaUniqueMastered)
                return 100f;
        }
        return 0f;
    }

    /**
     * Scans learned skills in storage order and returns the mastered state of the first Tensura
     * skill whose registry name equals skillId; an unlearned skill yields false.
     */
    protected boolean hasUniqueSkillMastered(Player player, String skillId) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInst) {
                if (tensuraInst.getSkill().getRegistryName().toString().equals(skillId)) {
                    return tensuraInst.isMastered(player);
                }
            }
        }
        return false;
    }
}
