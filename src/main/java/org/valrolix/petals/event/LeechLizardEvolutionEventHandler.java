package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.intrinsic.LeechLizardEvolutionSkill;

/**
 * Event handler for Leech Lizard Evolution skill effects.
 * 
 * Whenever a player with Leech Lizard Evolution damages an entity,
 * the target is inflicted with the Confusion (nausea) status effect.
 */
@EventBusSubscriber
public class LeechLizardEvolutionEventHandler {

	/**
	 * Handles attacks that trigger confusion for Leech Lizard Evolution.
	 * 
	 * This event handler:
	 * - Checks if the attacker has Leech Lizard Evolution skill
	 * - Applies Confusion to the victim
	 */
	@SubscribeEvent
	public static void onEntityHurt(LivingIncomingDamageEvent event) {
		// Only handle damage caused by a player
		if (!(event.getSource().getEntity() instanceof Player player)) return;

		// Check if player has Leech Lizard Evolution
		boolean hasLeechLizardEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
				.anyMatch(inst -> inst.getSkill() instanceof LeechLizardEvolutionSkill);
		// Runs at normal priority, so it is skipped once a higher-priority handler cancels the
		// hit; otherwise it fires for any hit sourced from such a player, projectiles included.
		if (!hasLeechLizardEvolution) {
			return;
		}

		// Apply confusion effect to the target
		LivingEntity victim = event.getEntity();
		// 200 ticks is 10 seconds at amplifier 0, not ambient, with particles; a new hit refreshes
		// it.
		victim.addEffect(new MobEffectInstance(
				MobEffects.CONFUSION,
				200, // duration in ticks
				0,   // amplifier
				false,
				true
		));
	}
}
