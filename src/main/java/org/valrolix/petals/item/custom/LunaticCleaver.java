/*
 * A sword that drops humanoid flesh items when it lands a killing or dying blow on a humanoid
 * target, on the server only. It drops two items if the attacking player has mastered the
 * LUNATIC_BEHAVIOR skill, and one otherwise. The tooltip adds one gray translated line below the
 * base tooltip.
 */
package org.valrolix.petals.item.custom;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.item.TensuraToolTiers;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;

import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.util.TensuraHumanoidCheck;

public class LunaticCleaver extends SwordItem {
	public LunaticCleaver() {
		// The tier is LOW_MAGISTEEL, with an attack damage bonus of 3 and an attack speed modifier
		// of -2.4 passed to createAttributes.
		super(TensuraToolTiers.LOW_MAGISTEEL,
				new Properties().rarity(Rarity.RARE)
						.durability(500)
						.attributes(SwordItem.createAttributes(TensuraToolTiers.LOW_MAGISTEEL, 3, -2.4f)));
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		// The base text comes first so that the custom line sits beneath it.
		super.appendHoverText(stack, context, tooltip, flag);
		tooltip.add(Component.translatable("tooltip.valrolix.lunatic_cleaver.tooltip")
				.withStyle(ChatFormatting.GRAY));
	}

	@Override
	public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		if (TensuraHumanoidCheck.isHumanoid(target)) {
			boolean isMastered = false;
			// A non-player attacker, such as a mob, keeps isMastered false and so always yields a
			// single drop.
			if (attacker instanceof Player player) {
				// The Optional is empty when the player lacks the skill, so a player without it is
				// treated like one who has not mastered it.
				Optional<ManasSkillInstance> optional = SkillAPI.getSkillsFrom(player).getSkill(AllSkills.LUNATIC_BEHAVIOR.get());
				if (optional.isPresent()) {
					ManasSkillInstance instance = optional.get();
					isMastered = instance.isMastered(player);
				}
			}
			int dropAmount = isMastered ? 2 : 1;
			// The target's state is read during this hit, so only a blow that leaves it dead or
			// dying spawns flesh. The client check keeps the client from spawning items the server
			// never created.
			if (!target.level().isClientSide() && target.isDeadOrDying()) {
				for (int i = 0; i < dropAmount; i++) {
					ItemStack flesh = new ItemStack(ReincarnationToolItems.HUMANOID_FLESH.get());
					target.spawnAtLocation(flesh);
				}
			}
		}
		// The return value always comes from SwordItem, whether or not flesh dropped.
		return super.hurtEnemy(stack, target, attacker);
	}
}
