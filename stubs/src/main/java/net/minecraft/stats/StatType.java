// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** A family of stats keyed by value; get() hands out one Stat per value. */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> map = new HashMap<>();

    public StatType(String name) { this.name = name; }

    public String getName() { return name; }
    public Stat<T> get(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }
}
