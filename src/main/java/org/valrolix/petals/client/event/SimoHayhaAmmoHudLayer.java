package org.valrolix.petals.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.item.custom.SimoHayhaRifleItem;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.simo.LoadedAmmo;

/** HUD overlay showing the loaded ammo type and remaining count of the held SIMO HAYHA rifle. */
public class SimoHayhaAmmoHudLayer implements LayeredDraw.Layer {
	private static final int COLOR = 0xFFE8E0D0;
	private static final int COLOR_EMPTY = 0xFFFF5555;

	@SuppressWarnings("null")
	@Override
	public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
		var mc = Minecraft.getInstance();
		var player = mc.player;
		if (player == null || mc.options.hideGui) return;

		ItemStack rifleStack = heldRifle(player);
		if (rifleStack == null) return;

		// The component is decoded every frame, so the text follows changes to the stack as soon
		// as they reach the client. decode receives whatever the stack holds for that component.
		LoadedAmmo loaded = LoadedAmmo.decode(rifleStack.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
		String text;
		int color;
		if (loaded.isEmpty()) {
			text = "Empty"; color = COLOR_EMPTY;
		} else {
			// For example, a count of 3 of a type whose display name is Standard reads "3 x
			// Standard".
			text = loaded.count() + " x " + loaded.type().displayName().getString();
			color = COLOR;
		}

		int cx = mc.getWindow().getGuiScaledWidth() / 2;
		int y = mc.getWindow().getGuiScaledHeight() - 52;
		graphics.drawCenteredString(mc.font, text, cx, y, color);
	}

	@SuppressWarnings("null")
	private static ItemStack heldRifle(Player player) {
		// If both hands hold a rifle, the main hand's stack is used. A null return tells render to
		// draw nothing.
		if (player.getMainHandItem().getItem() instanceof SimoHayhaRifleItem) return player.getMainHandItem();
		if (player.getOffhandItem().getItem() instanceof SimoHayhaRifleItem) return player.getOffhandItem();
		return null;
	}
}
