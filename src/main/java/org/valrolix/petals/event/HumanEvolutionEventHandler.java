package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.valrolix.petals.ability.skill.intrinsic.HumanEvolutionSkill;

/**
 * Event handler for Human Evolution skill effects (Guts).
 * 
 * Prevents the player from dying by a hit that would deal enough damage to kill
 * them.
 * 
 * Triggers when the player would take fatal damage. Survives instead at 2 HP with
 * invulnerability frames and a short burst of damage resistance, on a 15 second
 * cooldown.
 */
@EventBusSubscriber
public class HumanEvolutionEventHandler {

	/**
	 * Base cooldown for Guts ability in ticks (15 seconds).
	 */
	private static final int GUTS_COOLDOWN_TICKS = 300;

	/**
	 * Duration of invulnerability frames after surviving, in ticks (2 seconds).
	 */
	private static final int INVINCIBILITY_DURATION = 40;

	/**
	 * Cooldown tag for tracking when Guts was last used.
	 */
	private static final String GUTS_COOLDOWN_TAG = "GutsLastUsed";

	/**
	 * Handles the Guts ability - cancels lethal damage and leaves the player at 2 HP.
	 * 
	 * This event handler:
	 * - Checks if the player has Human Evolution skill
	 * - Tracks cooldown using persistent NBT data
	 * - Prevents damage that would kill the player
	 * - Applies survival buff with damage reduction
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onPlayerHurt(LivingDamageEvent.Pre event) {
		// Only affect players
		if (!(event.getEntity() instanceof Player player)) {
			return;
		}

		// Check if player has Human Evolution
		boolean hasHumanEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
				.anyMatch(inst -> inst.getSkill() instanceof HumanEvolutionSkill);
		if (!hasHumanEvolution) {
			return;
		}

		// This amount is what armor and resistance leave of the hit; absorption has not taken its
		// share yet, so it counts with health.
		float damage = event.getNewDamage();
		float currentHealth = player.getHealth() + player.getAbsorptionAmount();

		// Check if damage would kill the player
		if (currentHealth - damage > 0) {
			// Equal health and damage counts as lethal: 5 health taking 5 triggers Guts, while 5
			// taking 4 passes.
			return; // Damage is not lethal, let it pass
		}

		// Check cooldown
		long currentTime = player.level().getGameTime();
		// A missing tag reads as 0, so the first trigger only needs a game time of at least 300.
		long lastUsed = player.getPersistentData().getLong(GUTS_COOLDOWN_TAG);

		// Example: used at tick 1000, Guts fires again from tick 1300; lethal hits before then go
		// through.
		if (currentTime - lastUsed < GUTS_COOLDOWN_TICKS) {
			return; // Still on cooldown, let the death happen
		}

		// Cancel the damage and ensure player survives with 2 HP
		event.setNewDamage(0.0F);
		// Health is set to 2 whatever it was; the resistance that follows lasts 20 ticks at
		// amplifier 4, inside the 40 invulnerability ticks.
		player.setHealth(2.0F);

		// Apply invulnerability frames
		player.invulnerableTime = INVINCIBILITY_DURATION;

		// Grant strong damage resistance so subsequent hits physically can't come close to killing
		player.addEffect(
				new MobEffectInstance(
						MobEffects.DAMAGE_RESISTANCE,
						INVINCIBILITY_DURATION / 2,
						4,
						false, true, true
				)
		);

		// Set cooldown
		player.getPersistentData().putLong(GUTS_COOLDOWN_TAG, currentTime);

		// Play dramatic survival feedback
		player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.TOTEM_USE,
				SoundSource.PLAYERS, 1.0F, 1.0F);

		// Send a message to the player about the Guts ability working
		player.displayClientMessage(Component.literal("§6§lGUTS! §eYou refuse to die!"), true);
	}
}
