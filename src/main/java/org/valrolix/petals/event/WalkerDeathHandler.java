package org.valrolix.petals.event;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.valrolix.petals.walker.WalkerHelper;

/**
 * Clears Walker target state (mark and lone-step target) when the target dies.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class WalkerDeathHandler {

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Deaths on the client side are ignored.
        if (!(event.getEntity().level() instanceof ServerLevel serverLevel)) return;

        UUID deadUuid = event.getEntity().getUUID();

        // Scan all online players for a matching target and clear it
        MinecraftServer server = serverLevel.getServer();
        // Every online player is checked, because any of them may hold the dead entity as a mark
        // or lone-step target. The cost grows with the player count on each death.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            WalkerHelper.clearMarkIfDead(player, deadUuid);
            WalkerHelper.onLoneStepTargetDeath(player, deadUuid);
        }
    }
}
