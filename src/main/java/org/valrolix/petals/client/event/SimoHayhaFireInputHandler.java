/*
 * Turns a fresh press of the attack key into a fire request. Each client tick, the key state is
 * compared with the previous tick's. On a rising edge, SimoHayhaFirePacket is sent if the player
 * is scoped; otherwise JapaneseRifleFirePacket is sent if the player is aiming; otherwise nothing
 * is sent.
 */
package org.valrolix.petals.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.JapaneseRifleFirePacket;
import org.valrolix.petals.network.packet.SimoHayhaFirePacket;
import org.valrolix.petals.simo.JapaneseRifleAimHelper;
import org.valrolix.petals.simo.ScopeHelper;

@EventBusSubscriber(Dist.CLIENT)
public class SimoHayhaFireInputHandler {

	private static boolean wasAttackDown = false;

	@SuppressWarnings("null")
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		Player player = mc.player;
		if (player == null) { wasAttackDown = false; return; }

		boolean attackDown = mc.options.keyAttack.isDown();
		// Holding the key produces a single request. If the key is down for five ticks,
		// justPressed is true only on the first of them.
		boolean justPressed = attackDown && !wasAttackDown;
		wasAttackDown = attackDown;
		if (!justPressed) return;

		// The scope check comes first, so a player who is both scoped and aiming sends only the
		// SIMO HAYHA packet.
		if (ScopeHelper.isScoped(player)) {
			PetalsNetworkHandler.sendToServer(new SimoHayhaFirePacket());
		} else if (JapaneseRifleAimHelper.isAiming(player)) {
			PetalsNetworkHandler.sendToServer(new JapaneseRifleFirePacket());
		}
	}
}
