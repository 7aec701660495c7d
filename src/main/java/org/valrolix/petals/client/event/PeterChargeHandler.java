/*
 * Client-only scroll hook. It reads the local player, asks PeterHelper whether either mode is
 * selected, and if so consumes the scroll and sends only the raw vertical delta to the server.
 */
package org.valrolix.petals.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.PeterChargePacket;
import org.valrolix.petals.peter.PeterHelper;

/**
 * Shift+scroll while a Grand Silver Armor hammer or attack mode is selected sends the scroll
 * delta for the selected piece count (PeterChargePacket).
 */
@EventBusSubscriber(Dist.CLIENT)
public class PeterChargeHandler {

	@SubscribeEvent
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		Player player = Minecraft.getInstance().player;
		// There is no player when no world is loaded; without shift held, scrolling keeps its
		// normal use.
		if (player == null || !Screen.hasShiftDown()) return;
		if (!PeterHelper.hasHammerModeSelected(player) && !PeterHelper.hasAttackModeSelected(player)) return;
		double delta = event.getScrollDeltaY();
		// A zero vertical delta, as from a horizontal-only scroll, sends nothing and leaves the
		// event alone.
		if (delta == 0) return;
		// Cancelling keeps the same scroll from also moving the hotbar selection.
		event.setCanceled(true);
		PetalsNetworkHandler.sendToServer(new PeterChargePacket(delta));
	}
}
