/*
 * Defines the base Isaac Newton returner race, the first stage of its chain, with settings from
 * the IsaacNewton config section and the ordinary gravity fruit as its learnable intrinsic skill.
 * The complete stage is both its only next evolution and its default evolution. Progress is
 * all-or-nothing: a player reaches 100 only after recording branch usage and mastering the gravity
 * fruit skill. That skill is found by scanning the player's learned skills by registry name.
 */
package org.valrolix.petals.race.revenant.isaac_newton;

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
import org.valrolix.petals.config.race.IsaacNewtonConfig;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class IsaacNewtonRace extends ReturnerRace {

	@Override
	public RaceConfig.Default getDefaultConfig() {
		return ConfigRegistry.getConfig(IsaacNewtonConfig.class).IsaacNewton;
	}

	@Override
	public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance race, LivingEntity player) {
		List<TensuraSkill> list = new ArrayList<>();
		list.add(AllSkills.FRUIT_OF_GRAVITY.get());
		return list;
	}

	@Override
	@Nullable
	public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity){
		return RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ISAAC_NEWTON);
	}

	@Override
	public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity player) {
		List<ManasRace> list = new ArrayList<>();
		list.add(RaceAPI.getRaceRegistry().get(AllRaces.COMPLETE_RETURNER_ISAAC_NEWTON));
		return list;
	}

	/**
	 * The evolution argument is ignored and there is no partial credit; for instance, a mastered
	 * skill without recorded branch usage still reports 0. Non-player entities always report 0.
	 */
	public float getEvolutionProgress(ManasRaceInstance race, LivingEntity player, ManasRace evolution) {
		if (player instanceof Player p) {
			boolean hasUsedBranch = BranchUsageCapability.getFrom(p)
					.map(BranchUsageCapability::hasUsedBranch)
					.orElse(false);
			boolean hasMasteredSkill = hasUniqueSkillMastered(p, "petals:fruit_of_gravity");
			return hasUsedBranch && hasMasteredSkill ? 100f : 0f;
		}
		return 0f;
	}

	/**
	 * Compares each learned Tensura skill's registry name in string form, such as
	 * petals:fruit_of_gravity, and returns the mastery state of the first match. Skill instances
	 * of other types are skipped, and a skill that was never learned yields false.
	 */
	protected boolean hasUniqueSkillMastered(Player player, String registryName) {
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
