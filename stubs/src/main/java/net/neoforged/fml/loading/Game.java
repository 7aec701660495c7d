// Stand-in for single player's running game: the integrated server with its player, and the client, ticked together.
package net.neoforged.fml.loading;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;

public record Game(List<ModContainer> mods, List<Class<?>> subscribers, MinecraftServer server, ServerLevel overworld,
                   ServerPlayer player, Minecraft client) {
    /** One game tick: the server, then the position update the server sends its client, then the client. */
    public void tick() {
        server.tickServer(() -> true);
        syncLocalPlayer();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** The client's copy of the player follows the server's (what the server's movement packets do). */
    void syncLocalPlayer() {
        LocalPlayer local = client.player;
        ServerPlayer source = server.getPlayerList().getPlayer(local.getUUID());
        if (source == null) {
            return;
        }
        local.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        local.setDeltaMovement(source.getDeltaMovement());
        local.setOnGround(source.onGround());
        local.fallDistance = source.fallDistance;
    }
}
