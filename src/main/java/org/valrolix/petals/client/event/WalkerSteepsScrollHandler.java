package org.valrolix.petals.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.WalkerSteepsSelectPacket;
import org.valrolix.petals.walker.WalkerHelper;

/**
 * Shift+scroll cycles the Steeps amount used per activation while the Walker
 * skill instance is toggled on.
 *
 * <p>A computed gate with no state to clear; the only side effect is to
 * cancel the event when consumed so the hotbar doesn't also scroll.</p>
 */
@EventBusSubscriber(value = Dist.CLIENT)
public class WalkerSteepsScrollHandler {

    @SubscribeEvent
    public static void onMouseScroll(final InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        // Without Shift the scroll is left alone for the hotbar and other handlers.
        if (!Screen.hasShiftDown()) return;

        double delta = event.getScrollDeltaY();
        if (delta == 0) return;

        boolean toggledOn = WalkerHelper.findInstance(player)
                .map(s -> s.isToggled())
                .orElse(false);
        if (!toggledOn) return;

        // Cancelled only after every gate passes, so a Shift+scroll while the skill is off still
        // reaches the hotbar.
        event.setCanceled(true);
        // The raw wheel delta is sent as is, and this handler keeps no selection state.
        PetalsNetworkHandler.sendToServer(new WalkerSteepsSelectPacket(delta));
    }
}
