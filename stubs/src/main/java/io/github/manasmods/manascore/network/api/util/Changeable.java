// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.network.api.util;

import org.jetbrains.annotations.Nullable;

/** A value event listeners may replace. */
public final class Changeable<T> {
    @Nullable
    private T value;

    private Changeable(@Nullable T value) {
        this.value = value;
    }

    public static <T> Changeable<T> of(@Nullable T value) {
        return new Changeable<>(value);
    }

    @Nullable
    public T get() {
        return value;
    }

    public void set(@Nullable T value) {
        this.value = value;
    }
}
