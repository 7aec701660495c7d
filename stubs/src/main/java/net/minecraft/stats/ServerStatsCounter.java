// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.stats;

/** Server-side stats of one player (kept in memory here). */
public class ServerStatsCounter extends StatsCounter {
}
