/*
 * Loads a player's owned rifle from a magazine on right-click. On the server the code decodes the
 * magazine's ammo and picks an owned rifle, preferring one that is empty or holds the same ammo
 * type. If the rifle holds a different type, that ammo is ejected into a new magazine first. The
 * rifle is filled up to a capacity that depends on whether the player is a perfect player, and any
 * leftover rounds stay in one magazine. Because magazines stack, a partly used magazine is split
 * off the stack so the other magazines keep their contents.
 */
package org.valrolix.petals.item.custom;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.simo.AmmoType;
import org.valrolix.petals.simo.LoadedAmmo;
import org.valrolix.petals.simo.SimoAmmoHelper;

public class SimoHayhaMagazineItem extends Item {

	public SimoHayhaMagazineItem() {
		// Stacked magazines share one ammo component, which is why a partly used magazine is split
		// off further down.
		super(new Properties().stacksTo(16));
	}

	@NotNull
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack magazineStack = player.getItemInHand(hand);

		// The client only signals the use; every inventory and ammo change happens on the server.
		if (level.isClientSide) {
			return InteractionResultHolder.consume(magazineStack);
		}

		LoadedAmmo magazineAmmo = LoadedAmmo.decode(magazineStack.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
		if (magazineAmmo.isEmpty()) {
			return InteractionResultHolder.fail(magazineStack);
		}

		// The rifle may hold a different ammo type, in which case that ammo is ejected below.
		ItemStack rifleStack = findOwnedRifle(player, magazineAmmo.type());
		if (rifleStack == null) {
			player.displayClientMessage(Component.translatable("valrolix.item.simo_hayha_magazine.no_rifle"),
					true);
			return InteractionResultHolder.fail(magazineStack);
		}

		LoadedAmmo rifleAmmo = LoadedAmmo.decode(rifleStack.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
		// currentCount stays 0 both for an empty rifle and after ejecting a different type, so
		// either way the rifle refills from zero.
		int currentCount = 0;
		if (!rifleAmmo.isEmpty()) {
			if (rifleAmmo.type() == magazineAmmo.type()) {
				currentCount = rifleAmmo.count();
			} else {
				// The ejected magazine keeps the rifle's old type, count and element. It goes into
				// the inventory, or is dropped at the player if the inventory is full.
				ItemStack ejected = new ItemStack(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get());
				ejected.set(PetalsDataComponents.SIMO_AMMO_DATA.get(), rifleAmmo.encode());
				if (!player.getInventory().add(ejected)) {
					player.drop(ejected, false);
				}
				player.displayClientMessage(Component.translatable(
								"valrolix.item.simo_hayha_magazine.ejected",
								rifleAmmo.count(), rifleAmmo.type().displayName()),
						true);
			}
		}

		int capacity = SimoAmmoHelper.magazineCapacity(SimoAmmoHelper.isPerfectPlayer(player));
		// For example, with a capacity of 10, 7 rounds in the rifle and 5 in the magazine, space
		// is 3, transferred is 3 and leftover is 2. The clamp means nothing is moved when
		// currentCount is already above capacity.
		int space = Math.max(0, capacity - currentCount);
		int transferred = Math.min(space, magazineAmmo.count());
		int leftover = magazineAmmo.count() - transferred;

		// The rifle always takes the magazine's type and element, even when it is only being
		// topped up.
		rifleStack.set(PetalsDataComponents.SIMO_AMMO_DATA.get(),
				new LoadedAmmo(magazineAmmo.type(), currentCount + transferred, magazineAmmo.element()).encode());

		if (leftover > 0) {
			// From a stack of several magazines, one is split off to carry the leftover while the
			// rest stay full. A lone magazine is rewritten in place.
			ItemStack partial = magazineStack.getCount() > 1 ? magazineStack.split(1) : magazineStack;
			partial.set(PetalsDataComponents.SIMO_AMMO_DATA.get(),
					new LoadedAmmo(magazineAmmo.type(), leftover, magazineAmmo.element()).encode());
			// Only a magazine split from the stack needs a slot; if none is free, it is dropped.
			if (partial != magazineStack && !player.getInventory().add(partial)) {
				player.drop(partial, false);
			}
		} else {
			// An emptied magazine is consumed, one from the stack.
			magazineStack.shrink(1);
		}

		player.displayClientMessage(Component.translatable(
				"valrolix.item.simo_hayha_magazine.loaded",
				transferred, magazineAmmo.type().displayName()), true);
		return InteractionResultHolder.success(magazineStack);
	}

	// Prefers an owned rifle that is empty or holds the same ammo type; otherwise the first owned rifle.
	private static ItemStack findOwnedRifle(Player player, AmmoType type) {
		var rifleItem = ReincarnationToolItems.SIMO_HAYHA_RIFLE.get();
		ItemStack fallback = null;
		// Only the main inventory list is scanned, so a rifle in the offhand is not found.
		for (ItemStack stack : player.getInventory().items) {
			if (!stack.is(rifleItem) || !SimoHayhaRifleItem.isOwnedBy(stack, player)) {
				continue;
			}
			LoadedAmmo current = LoadedAmmo.decode(stack.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
			if (current.isEmpty() || current.type() == type) {
				return stack;
			}
			// The first owned rifle holding another ammo type is kept as the fallback, and its
			// ammo will be ejected on load.
			if (fallback == null) {
				fallback = stack;
			}
		}
		// This is null when the player owns no rifle, and the caller then fails with a message.
		return fallback;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		// The tooltip shows the count and ammo type, or an empty notice.
		LoadedAmmo loaded = LoadedAmmo.decode(stack.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
		if (loaded.isEmpty()) {
			tooltip.add(Component.translatable("valrolix.item.simo_hayha_magazine.empty_tooltip")
					.withStyle(ChatFormatting.GRAY));
		} else {
			tooltip.add(Component.translatable(
							"valrolix.item.simo_hayha_magazine.contents_tooltip",
							loaded.count(), loaded.type().displayName())
					.withStyle(ChatFormatting.GRAY));
		}
	}
}
