// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

/** Chunk tickets of a level (every chunk is loaded in this stand-in; tickets are recorded and expire). */
public class ServerChunkCache {
    private final ServerLevel level;
    private final List<Ticket<?>> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(new Ticket<>(type, pos, distance, value, level.getGameTime()));
    }

    void tick() {
        long now = level.getGameTime();
        tickets.removeIf(t -> t.type().timeout() > 0 && now - t.createdAt() >= t.type().timeout());
    }

    public record Ticket<T>(TicketType<T> type, ChunkPos pos, int distance, T value, long createdAt) { }
}
