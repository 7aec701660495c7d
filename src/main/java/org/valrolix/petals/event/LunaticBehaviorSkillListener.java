package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.item.TensuraConsumableItems;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.valrolix.petals.ability.skill.unique.LunaticBehaviorSkill;
import org.valrolix.petals.ability.skill.unique.PerfectLunaticBehaviorSkill;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Forwards raw meat consumption to the Lunatic Behavior skills, and
 * forwards player deaths so that temporary HP bonuses are removed.
 * 
 * Handles both regular and perfect lunatic behavior skills.
 */
@EventBusSubscriber
public class LunaticBehaviorSkillListener {

	/**
	 * When a player finishes eating a raw meat, notify the perfect skill if learned,
	 * otherwise the regular skill.
	 */
	@SubscribeEvent
	public static void onFoodEaten(LivingEntityUseItemEvent.Finish event) {
		// Server side only; finishing any item other than the listed raw meats is ignored.
		if (!(event.getEntity() instanceof Player player)) return;
		if (player.level().isClientSide) return;

		ItemStack used = event.getItem();
		if (used.isEmpty()) return;

		String meatType = getMeatType(used.getItem());
		if (meatType == null) return;

		// Try perfect lunatic behavior skill first
		Optional<ManasSkillInstance> perfectOptional = SkillAPI.getSkillsFrom(player).getSkill(AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL.get());
		// The perfect skill takes precedence: the regular skill's HP bonus is removed first and
		// only the perfect skill is fed, so eating never grows both.
		if (perfectOptional.isPresent()) {
			ManasSkillInstance instance = perfectOptional.get();
			ManasSkill learnedSkill = instance.getSkill();
			if (learnedSkill instanceof PerfectLunaticBehaviorSkill perfectSkill) {
				// Check if the regular skill exists and remove its bonus
				SkillAPI.getSkillsFrom(player).getSkill(AllSkills.LUNATIC_BEHAVIOR.get()).ifPresent(regularInstance -> {
					ManasSkill regularSkill = regularInstance.getSkill();
					if (regularSkill instanceof LunaticBehaviorSkill lunaticSkill) {
						lunaticSkill.removeHpBonusOnDeath(regularInstance, player);
					}
				});
				perfectSkill.onPlayerAteRawMeat(instance, player, meatType);
				return;
			}
		}

		// Fall back to regular lunatic behavior skill
		Optional<ManasSkillInstance> optional = SkillAPI.getSkillsFrom(player).getSkill(AllSkills.LUNATIC_BEHAVIOR.get());
		// Reached only without a perfect instance of the expected class.
		if (!optional.isPresent()) return;

		ManasSkillInstance instance = optional.get();
		ManasSkill learnedSkill = instance.getSkill();
		if (learnedSkill instanceof LunaticBehaviorSkill skill) {
			skill.onPlayerAteRawMeat(instance, player, meatType);
		}
	}

	/**
	 * Determines the meat type from an item. Checks vanilla, Petals and Tensura items.
	 */
	private static String getMeatType(Item item) {
		// Check vanilla items
		if (item == Items.BEEF) return "beef";
		// Vanilla items are compared by identity; each maps to a fixed lowercase key passed on to
		// the skills.
		if (item == Items.PORKCHOP) return "porkchop";
		if (item == Items.CHICKEN) return "chicken";
		if (item == Items.MUTTON) return "mutton";
		if (item == Items.RABBIT) return "rabbit";
		if (item == Items.SALMON) return "salmon";
		if (item == Items.COD) return "cod";

		// Check Petals items
		try {
			Class<ReincarnationToolItems> petalsItems = ReincarnationToolItems.class;
			// A lookup that fails returns false rather than throwing, so a missing or renamed
			// field just leaves that item unmatched.
			if (isItemMatch(item, petalsItems, "HUMANOID_FLESH")) return "humanoid_flesh";
		} catch (Exception ignored) {
		}

		// Check Tensura items using reflection
		try {
			Class<TensuraConsumableItems> tensuraItems = TensuraConsumableItems.class;
			if (isItemMatch(item, tensuraItems, "BULLDEER_BEEF")) return "bulldeer_beef";
			if (isItemMatch(item, tensuraItems, "SPEAR_TORO_FIN")) return "spear_toro_fin";
			if (isItemMatch(item, tensuraItems, "RAW_GIANT_BAT_MEAT")) return "raw_giant_bat_meat";
			if (isItemMatch(item, tensuraItems, "RAW_GIANT_ANT_LEG")) return "raw_giant_ant_leg";
			if (isItemMatch(item, tensuraItems, "RAW_SPEAR_TORO_MEAT")) return "raw_spear_toro_meat";
			if (isItemMatch(item, tensuraItems, "RAW_SERPENT_MEAT")) return "raw_serpent_meat";
			if (isItemMatch(item, tensuraItems, "RAW_KNIGHT_SPIDER_LEG")) return "raw_knight_spider_leg";
			if (isItemMatch(item, tensuraItems, "RAW_ARMOURSAURUS_MEAT")) return "raw_armoursaurus_meat";
			if (isItemMatch(item, tensuraItems, "RAW_BLADE_TIGER_MEAT")) return "raw_blade_tiger_meat";
			if (isItemMatch(item, tensuraItems, "SISSIE_FIN")) return "sissie_fin";
			if (isItemMatch(item, tensuraItems, "RAW_SISSIE_MEAT")) return "raw_sissie_meat";
			if (isItemMatch(item, tensuraItems, "RAW_MEGALODON_MEAT")) return "raw_megalodon_meat";
			if (isItemMatch(item, tensuraItems, "RAW_CHARYBDIS_MEAT")) return "raw_charybdis_meat";
		} catch (Exception ignored) {
		}

		// Null tells the caller the item is not a tracked meat.
		return null;
	}

	/**
	 * Reflection helper comparing an item against a static supplier field of a registry class.
	 */
	private static boolean isItemMatch(Item item, Class<?> registryClass, String fieldName) {
		try {
			Field field = registryClass.getDeclaredField(fieldName);
			// The field must be static, accessible and hold a Supplier; anything else ends in
			// false.
			Supplier<?> supplier = (Supplier<?>) field.get(null);
			return item == supplier.get();
		} catch (Exception ignored) {
		}
		return false;
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// Both skills are cleared independently, so a player holding both loses both bonuses on
		// death.
		if (!(event.getEntity() instanceof Player player)) return;
		if (player.level().isClientSide) return;

		// Remove HP bonus from regular Lunatic Behavior skill
		SkillAPI.getSkillsFrom(player).getSkill(AllSkills.LUNATIC_BEHAVIOR.get()).ifPresent(instance -> {
			ManasSkill learnedSkill = instance.getSkill();
			if (learnedSkill instanceof LunaticBehaviorSkill skill) {
				skill.removeHpBonusOnDeath(instance, player);
			}
		});

		// Remove HP bonus from Perfect Lunatic Behavior skill
		SkillAPI.getSkillsFrom(player).getSkill(AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL.get()).ifPresent(instance -> {
			ManasSkill learnedSkill = instance.getSkill();
			if (learnedSkill instanceof PerfectLunaticBehaviorSkill skill) {
				skill.removeHpBonusOnDeath(instance, player);
			}
		});
	}
}
