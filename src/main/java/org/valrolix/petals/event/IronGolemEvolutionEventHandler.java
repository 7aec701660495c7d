package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.ability.skill.intrinsic.IronGolemEvolutionSkill;

/**
 * Event handler for Iron Golem Evolution skill application.
 * 
 * This handler ensures that Iron Golem Evolution's intrinsic knockback resistance
 * is applied while the skill is learned and removed when it is lost.
 * 
 * Uses periodic checks instead of per-tick calls to minimize performance impact.
 */
@EventBusSubscriber
public class IronGolemEvolutionEventHandler {

	/**
	 * How often to check and reapply the knockback resistance (in ticks).
	 * 40 ticks = 2 seconds.
	 */
	private static final int CHECK_INTERVAL = 40;

	/**
	 * Tracks which players currently have the knockback resistance applied,
	 * so we know whether to apply or remove it.
	 */
	private static final Map<UUID, Boolean> hasBuffApplied = new HashMap<>();

	/**
	 * Periodically checks if a player has Iron Golem Evolution and
	 * ensures the knockback resistance buff is properly applied or removed.
	 * 
	 * Checks every CHECK_INTERVAL ticks (2 seconds).
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		// Runs when this player's own tickCount is a multiple of 40, so different players are
		// checked at different moments.
		Player player = event.getEntity();

		if (player.level().isClientSide()) {
			return;
		}

		// Only check periodically for performance
		if (player.tickCount % CHECK_INTERVAL != 0) {
			return;
		}

		// Check if player has Iron Golem Evolution skill (intrinsic)
		boolean hasIronGolemEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
				.anyMatch(inst -> inst.getSkill() instanceof IronGolemEvolutionSkill);

		// Track this player's current buff state
		UUID playerUUID = player.getUUID();
		// Null means not yet seen since login and is treated like false, so the first check
		// applies the buff.
		Boolean currentBuffState = hasBuffApplied.get(playerUUID);

		if (hasIronGolemEvolution) {
			// Player should have the buff
			if (currentBuffState == null || !currentBuffState) {
				// Buff needs to be applied or was removed
				IronGolemEvolutionSkill.applyKnockbackResistance(player);
				// Applied only on a change of state, not again every interval.
				hasBuffApplied.put(playerUUID, true);
			}
		} else {
			// Player should NOT have the buff
			if (currentBuffState != null && currentBuffState) {
				// Buff needs to be removed (e.g., skill was lost)
				IronGolemEvolutionSkill.removeKnockbackResistance(player);
				// Removal happens only after this handler applied the buff; a player never tracked
				// as buffed is left as is.
				hasBuffApplied.put(playerUUID, false);
			}
		}
	}

	/**
	 * Clears the buff tracking when a player respawns as a new entity,
	 * so the next check applies the knockback resistance again.
	 */
	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		hasBuffApplied.remove(event.getEntity().getUUID());
	}

	/**
	 * Removes the buff tracking when a player logs out to prevent memory leaks.
	 * This also ensures the knockback resistance is properly removed.
	 */
	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		// Entries would otherwise stay in the static map after logout; the next login starts from
		// null again and reapplies.
		hasBuffApplied.remove(player.getUUID());
		// Remove the buff to ensure it doesn't persist incorrectly
		IronGolemEvolutionSkill.removeKnockbackResistance(player);
	}
}
