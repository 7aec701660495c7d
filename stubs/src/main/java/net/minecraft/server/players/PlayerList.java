// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Online players. Host entries: placeNewPlayer (login), remove (logout), respawn (after death or for a copy). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    /** Logs a player in: gives it a connection, adds it to its level, posts PlayerEvent.PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.connection == null) new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs a player out: posts PlayerEvent.PlayerLoggedOutEvent, then takes it out of its level and the list. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.containerMenu != null) player.closeContainer();
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        if (playersByUUID.get(player.getUUID()) == player) playersByUUID.remove(player.getUUID());
    }

    /** Replaces a (dead) player by a fresh one at the level spawn; posts PlayerEvent.Clone (wasDeath = !keepEverything). */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything, Entity.RemovalReason reason) {
        players.remove(old);
        ServerLevel level = old.serverLevel();
        level.removePlayerImmediately(old, reason);
        ServerLevel target = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, target, old.getGameProfile(), old.clientInformation());
        fresh.connection = old.connection;
        fresh.restoreFrom(old, keepEverything);
        fresh.setId(old.getId());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        BlockPos spawn = target.getSharedSpawnPos();
        fresh.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, target.getSharedSpawnAngle(), 0.0F);
        if (old.connection != null) rebind(old.connection, fresh);
        target.addRespawnedPlayer(fresh);
        players.add(fresh);
        playersByUUID.put(fresh.getUUID(), fresh);
        fresh.setHealth(fresh.getHealth());
        return fresh;
    }

    private void rebind(ServerGamePacketListenerImpl oldConnection, ServerPlayer fresh) {
        ServerGamePacketListenerImpl c = new ServerGamePacketListenerImpl(server, fresh);
        c.setClientReceiverFrom(oldConnection);
    }

    public List<ServerPlayer> getPlayers() { return players; }
    @Nullable public ServerPlayer getPlayer(UUID uuid) { return playersByUUID.get(uuid); }

    @Nullable public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public int getPlayerCount() { return players.size(); }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }
}
