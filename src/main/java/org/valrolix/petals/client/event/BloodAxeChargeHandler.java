/*
 * Turns shift plus the mouse wheel into a charge change for the blood axe. The scroll is taken
 * over only when the held axe has a chargeable mode selected. In that case the event is cancelled,
 * so the game does not handle the scroll itself. The signed delta times five percent is then sent
 * to the server.
 */
package org.valrolix.petals.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

import org.valrolix.petals.bloodaxe.BloodAxeHelper;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BloodAxeChargePacket;

@EventBusSubscriber(Dist.CLIENT)
public class BloodAxeChargeHandler {

	/**
	 * One notch up (delta 1.0) asks for +5 percent and one notch down asks for -5; a fractional
	 * trackpad delta of 0.4 gives +2.
	 */
	private static final double PERCENT_PER_NOTCH = 5.0;

	@SubscribeEvent
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		Minecraft mc = Minecraft.getInstance();
		Player player = mc.player;
		if (player == null) return;
		if (!Screen.hasShiftDown()) return;

		// Le scroll n'est consommé que si la hache est en mode chargeable
		if (!BloodAxeHelper.hasChargeableModeSelected(player)) return;

		double delta = event.getScrollDeltaY();
		// A zero vertical delta sends nothing and leaves the event uncancelled.
		if (delta == 0) return;

		event.setCanceled(true);
		PetalsNetworkHandler.sendToServer(new BloodAxeChargePacket(delta * PERCENT_PER_NOTCH));
	}
}
