/*
 * An automatic gun that fires while the use button is held. use only starts an endless use. Each
 * server-side use tick then fires one projectile, but only when the item's cooldown has lapsed,
 * durability remains and the player has at least 50 magicule. A shot costs 50 magicule and 1
 * durability, then re-arms a 3-tick cooldown, so the cooldown alone sets the fire rate. The
 * durability bar is always shown and changes color by the fraction remaining.
 */
package org.valrolix.petals.item.custom;

import io.github.manasmods.tensura.item.TensuraToolTiers;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Random;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.valrolix.petals.entity.projectile.MG34Projectile;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class MG34 extends TieredItem {
	/**
	 * This is used only to jitter the pitch of the firing sound.
	 */
	private final Random random = new Random();
	/**
	 * Magicule is checked against this before each shot and subtracted after it.
	 */
	private static final double MP_COST = 50.0; // Per bullet

	private static final float DAMAGE = 3.0f;

	/**
	 * A shot at tick t blocks firing until about t+3, which gives roughly one shot every third
	 * tick, or about 6 to 7 per second at 20 ticks per second.
	 */
	private static final int COOLDOWN_TICKS = 3;

	private static final int MAX_DURABILITY = 150;

	public MG34() {
		super(TensuraToolTiers.PURE_MAGISTEEL,
				new Item.Properties()
						.rarity(Rarity.RARE)
						.durability(MAX_DURABILITY));
	}

	@NotNull
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Starting use makes the game call onUseTick every tick while the button stays held.
		player.startUsingItem(hand);
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public void onUseTick(@NotNull Level level, @NotNull LivingEntity entity, @NotNull ItemStack stack, int remainingUseDuration) {
		// Only players fire, because cooldowns and magicule are player-based.
		if (!(entity instanceof Player player)) {
			return;
		}

		// Only fire on server
		if (level.isClientSide) {
			return;
		}

		// Check cooldown
		if (player.getCooldowns().isOnCooldown(this)) {
			return;
		}

		// Check durability
		if (stack.getDamageValue() >= stack.getMaxDamage() - 1) {
			player.stopUsingItem();
			// Break the weapon
			stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
			return;
		}

		// Check MP
		if (TensuraStorages.getExistenceFrom(player).getMagicule() < MP_COST) {
			player.stopUsingItem();
			return;
		}

		IExistence existence = TensuraStorages.getExistenceFrom(player);
		if (existence != null) {
			// The new value is clamped at zero. For example, 120 magicule becomes 70 after one
			// shot.
			existence.setMagicule(Math.max(0, existence.getMagicule() - MP_COST));
		}

		// Damage the item by 1
		stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);

		// Create and fire bullet
		MG34Projectile bullet = new MG34Projectile(PetalsEntityTypes.MG34_PROJECTILE.get(), level);
		// Setting the owner lets the hit be attributed to the shooter.
		bullet.setOwner(player);
		bullet.setBaseDamage(DAMAGE);
		bullet.setNoGravity(true);
		bullet.setSilent(true);

		// Set initial position from player eye
		bullet.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());

		// Shoot without gravity, with a small spread
		float speed = 4.0f;
		// This is the inaccuracy passed to shootFromRotation; a larger value gives a wider random
		// spread.
		float accuracy = 1.5f;

		// The roll offset is 0, so the bullet follows the player's pitch and yaw exactly.
		bullet.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, speed, accuracy);

		// Fire sound
		level.playSound(null, player.getX(), player.getY(), player.getZ(),
				SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS,
				0.7f, 1.2f + random.nextFloat() * 0.2f);

		// The entity is added only after it is fully configured, so it enters the world with its
		// owner, damage and velocity already set.
		level.addFreshEntity(bullet);

		// Set cooldown
		player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
	}

	/**
	 * Releasing does nothing. Firing stops simply because onUseTick is no longer called.
	 */
	@Override
	public void releaseUsing(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player)) {
			return;
		}
	}

	@NotNull
	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.BOW; // Display like a bow while in use
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		// 72000 ticks is one hour at 20 ticks per second, which in practice is unlimited.
		return 72000; // Can hold indefinitely
	}

	@Override
	public boolean isBarVisible(ItemStack stack) {
		// The bar stays visible even when the item is undamaged.
		return true;
	}

	@Override
	public int getBarColor(ItemStack stack) {
		// At 60 damage out of 150, this gives 0.6, which is green. At 100 out of 150 it gives
		// about 0.33, which is yellow. At 120 out of 150 it gives 0.2, which is red.
		float durabilityPercent = 1.0f - (float) stack.getDamageValue() / stack.getMaxDamage();
		if (durabilityPercent > 0.5f) {
			return 0x00FF00; // Green
		} else if (durabilityPercent > 0.25f) {
			return 0xFFFF00; // Yellow
		} else {
			return 0xFF0000; // Red
		}
	}
}
