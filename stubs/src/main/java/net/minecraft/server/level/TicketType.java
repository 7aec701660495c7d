// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server.level;

import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/** Kind of chunk ticket (timeout in ticks, 0 = until removed). */
public class TicketType<T> {
    public static final TicketType<BlockPos> PORTAL = create("portal", Vec3i::compareTo, 300);

    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    protected TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int timeout) { return new TicketType<>(name, comparator, timeout); }

    public long timeout() { return timeout; }
    @Override public String toString() { return name; }
}
