package org.valrolix.petals.race.revenant.leonardo_da_vinci;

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
import org.valrolix.petals.config.race.LeonardoDaVinciConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Leonardo da Vinci - The Genius Revenant.
 *
 * <p>The starting form of the Leonardo da Vinci line, a Returner race whose
 * intrinsic skill is Uomo Universale.
 *
 * <p><b>Evolution Tree:</b>
 * <pre>
 * Leonardo da Vinci
 *         ↓
 * CompleteReturnerLeonardoDaVinci
 *         ↓
 * HighReturnerLeonardoDaVinci
 *         ↓
 * DivineReturnerLeonardoDaVinci
 * </pre>
 *
 * @see CompleteReturnerLeonardoDaVinci Next evolution
 * @see DivineReturnerLeonardoDaVinci Final stage
 */
public class LeonardoDaVinciRace extends ReturnerRace {

    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(LeonardoDaVinciConfig.class).LeonardoDaVinci;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.UOMO_UNIVERSALE.get());
        return list;
    }

    /**
     * Returns the same race as the only entry of getNextEvolutions, so keep the two in step.
     */
    @Nullable
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_LEONARDO_DA_VINCI);
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_LEONARDO_DA_VINCI));
        return list;
    }

    /**
     * All-or-nothing. The result is 100 only when the branch has been used and Uomo Universale is
     * mastered, otherwise 0. This is the same 0–100 scale the later stages use. Non-players always
     * get 0.
     */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Evolution requires having used a branch evolution and mastered Uomo Universale
        if (entity instanceof Player player) {
            // A player without the capability counts as not having used a branch.
            boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                .map(BranchUsageCapability::hasUsedBranch)
                .orElse(false);

            // Check if player has mastered Uomo Universale
            boolean hasMasteredSkill = hasUniqueSkillMastered(player, "petals:uomo_universale");

            return (hasUsedBranch && hasMasteredSkill) ? 100.0F : 0.0F;
        }
        return 0.0F;
    }

    /**
     * Checks if the player has mastered a unique skill by registry name.
     */
    protected boolean hasUniqueSkillMastered(Player player, String registryName) {
        // The match compares the full namespaced registry name as text, so the argument must
        // include the namespace. Only TensuraSkillInstance entries are checked. The first match
        // decides the result, and a skill that was never learned returns false.
        SkillStorage storage = SkillAPI.getSkillsFrom(player);

        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                if (tensuraInstance.getSkill().getRegistryName().toString().equals(registryName)) {
                    return tensuraInstance.isMastered(player);
                }
            }
        }
        return false;
    }
}
