// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.stats;

/** One statistic: a value of a stat type (e.g. a custom stat id). */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    protected Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override public String toString() { return "Stat{name=" + type.getName() + ":" + value + "}"; }
}
