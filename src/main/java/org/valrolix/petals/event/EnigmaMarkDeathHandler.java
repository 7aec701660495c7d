package org.valrolix.petals.event;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.valrolix.petals.harisedoral.EnigmaMenuHelper;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.EnigmaVorherrschaftSyncPacket;

/**
 * Cleans up marked entity UUIDs when the marked mob dies.
 *
 * <p>When an entity dies, its UUID is removed from the marked set of every
 * player who has it, and that player is resynced.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class EnigmaMarkDeathHandler {

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Client-side deaths are ignored because marks are held on the server.
        if (!(event.getEntity().level() instanceof ServerLevel serverLevel)) return;
        UUID deadUuid = event.getEntity().getUUID();

        MinecraftServer server = serverLevel.getServer();
        // Every online player is checked, because several may have marked the same entity. Offline
        // players keep the dead UUID.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            HariseDoralConfigData data = HariseDoralConfigData.getFrom(player);
            // Players who never marked the entity get no packet.
            if (!data.getMarkedEntities().contains(deadUuid)) continue;

            // The UUID is removed before syncing so the packet no longer carries it.
            data.removeMarkedEntity(deadUuid);
            // Resync so the client's cached copy drops the dead UUID.
            EnigmaMenuHelper.sendMarkedEntitiesSync(player);

            // If the menu is open, send a full row refresh so the UI doesn't keep
            // the dead entity in one of the interaction slots.
            if (player.containerMenu instanceof EnigmaVorherrschaftMenu) {
                // Rows are resolved after the removal, so the refresh no longer includes the dead
                // entity. It is sent only while this menu is open.
                PetalsNetworkHandler.sendToPlayer(
                        new EnigmaVorherrschaftSyncPacket(EnigmaMenuHelper.resolveRows(player)),
                        player
                );
            }
        }
    }
}
