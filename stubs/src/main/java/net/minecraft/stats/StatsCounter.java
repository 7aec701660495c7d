// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.stats;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

/** Stat values of one player. */
public class StatsCounter {
    protected final Object2IntOpenHashMap<Stat<?>> stats = new Object2IntOpenHashMap<>();

    public int getValue(Stat<?> stat) { return stats.getInt(stat); }
}
