/*
 * A sniper rifle bound to one player by a UUID stored on the stack. use only checks ownership and
 * the required skill, then starts holding the item; neither use nor releaseUsing fires a shot.
 * Firing goes through the static fire method, which checks ownership, skill and cooldown again. It
 * then takes one round from the encoded ammo and launches a straight, gravity-free bullet that
 * carries the ammo's type, element and damage. The cooldown is the 30-tick base scaled by
 * WhiteDeathMasteryHelper.
 */
package org.valrolix.petals.item.custom;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.item.TensuraToolTiers;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.valrolix.petals.entity.projectile.SimoHayhaBulletProjectile;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.simo.LoadedAmmo;
import org.valrolix.petals.simo.WhiteDeathMasteryHelper;

/**
 * A rifle bound to its owner; only the owner, holding a White Death skill, can fire it.
 */
public class SimoHayhaRifleItem extends TieredItem {
	/**
	 * This is shared by all rifles and used only for pitch jitter on the firing sound.
	 */
	private static final Random random = new Random();

	/**
	 * This is the base cooldown before WhiteDeathMasteryHelper scales it for the shooter.
	 */
	private static final int COOLDOWN_TICKS = 30;

	public SimoHayhaRifleItem() {
		super(TensuraToolTiers.PURE_MAGISTEEL,
				new Properties().rarity(Rarity.EPIC).stacksTo(1));
	}

	public static ItemStack createFor(Player owner) {
		ItemStack stack = new ItemStack(ReincarnationToolItems.SIMO_HAYHA_RIFLE.get());
		// Ownership is just this UUID component, so a rifle created without it can be fired by no
		// one.
		stack.set(PetalsDataComponents.SIMO_RIFLE_OWNER.get(), owner.getUUID());
		return stack;
	}

	public static boolean isOwnedBy(ItemStack stack, Player player) {
		UUID owner = stack.get(PetalsDataComponents.SIMO_RIFLE_OWNER.get());
		// A missing owner component counts as not owned by anyone.
		return owner != null && owner.equals(player.getUUID());
	}

	/**
	 * This is checked both in use and in fire, because fire can be reached without going through
	 * use.
	 */
	private static boolean canFire(ItemStack stack, Player player) {
		if (!isOwnedBy(stack, player)) {
			return false;
		}
		// Either skill level allows use; losing the skill forfeits the rifle's use.
		boolean hasSkill = SkillAPI.getSkillsFrom(player).getSkill(AllSkills.WHITE_DEATH.get()).isPresent()
				|| SkillAPI.getSkillsFrom(player).getSkill(AllSkills.PERFECT_WHITE_DEATH_SKILL.get()).isPresent();
		return hasSkill;
	}

	@NotNull
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (!canFire(stack, player)) {
			// Both sides reject the use, but only the server sends the message, so it appears
			// once.
			if (!level.isClientSide) {
				player.displayClientMessage(Component.translatable("valrolix.item.simo_hayha_rifle.not_owner"),
						true);
			}
			return InteractionResultHolder.fail(stack);
		}
		// Holding the rifle has no animation, because getUseAnimation returns NONE.
		player.startUsingItem(hand);
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
	}

	/**
	 * Releasing the button fires nothing; shots come only from fire.
	 */
	@Override
	public void releaseUsing(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity entity, int timeLeft) {
	}

	public static void fire(ServerPlayer player, ItemStack stack) {
		if (!canFire(stack, player)) {
			return;
		}
		// Cooldowns are keyed by Item, so every rifle of this kind a player holds shares one
		// cooldown.
		if (player.getCooldowns().isOnCooldown(stack.getItem())) {
			player.displayClientMessage(Component.translatable("valrolix.skill.white_death.weapon_on_cooldown"),
					true);
			return;
		}

		LoadedAmmo loaded = LoadedAmmo.decode(stack.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
		if (loaded.isEmpty()) {
			player.displayClientMessage(Component.translatable("valrolix.item.simo_hayha_rifle.not_loaded"),
					true);
			return;
		}

		// One round is deducted before the bullet spawns, keeping the type and element.
		stack.set(PetalsDataComponents.SIMO_AMMO_DATA.get(),
				new LoadedAmmo(loaded.type(), loaded.count() - 1, loaded.element()).encode());

		Level level = player.level();
		SimoHayhaBulletProjectile projectile =
				new SimoHayhaBulletProjectile(PetalsEntityTypes.SIMO_HAYHA_BULLET.get(), level);
		projectile.setOwner(player);
		projectile.setAmmoType(loaded.type());
		projectile.setElement(loaded.element());
		// Damage comes from the loaded ammo type, not from the item's tier.
		projectile.setBaseDamage(loaded.type().damage());
		projectile.setNoGravity(true);
		projectile.setSilent(true);
		// The bullet spawns just below eye level at the player's position.
		projectile.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());

		// Dead-straight: zero inaccuracy, gravity disabled.
		projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 9.0f, 0.0f);

		// The pitch varies between 0.8 and 0.9 from shot to shot.
		level.playSound(null, player.getX(), player.getY(), player.getZ(),
				SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 0.8f + random.nextFloat() * 0.1f);
		level.addFreshEntity(projectile);

		// The cooldown is applied only after a shot actually fires; a failed check earlier in fire
		// leaves it untouched.
		player.getCooldowns().addCooldown(stack.getItem(),
				WhiteDeathMasteryHelper.scaledCooldownTicks(player, COOLDOWN_TICKS));
	}

	@NotNull
	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		// 10000 ticks is about 8.3 minutes at 20 ticks per second.
		return 10000;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		// The tooltip shows the loaded count and ammo type, or a notice that the rifle is
		// unloaded.
		LoadedAmmo loaded = LoadedAmmo.decode(stack.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
		if (loaded.isEmpty()) {
			tooltip.add(Component.translatable("valrolix.item.simo_hayha_rifle.unloaded")
					.withStyle(ChatFormatting.GRAY));
		} else {
			tooltip.add(Component.translatable(
							"valrolix.item.simo_hayha_rifle.loaded_tooltip",
							loaded.count(), loaded.type().displayName())
					.withStyle(ChatFormatting.GRAY));
		}
	}
}
