package org.valrolix.petals.davinci;

import java.util.function.BooleanSupplier;

/**
 * Thread-local marker that a skill unlock currently in progress was started by Uomo Universale.
 *
 * <p>Set via a {@link ThreadLocal} + {@code try/finally} so the flag is always reset, even on exceptions.
 */
public class UomoUniversaleUnlockContext {

    /**
     * Per-thread and false by default, so a mark on one thread is never seen on another.
     */
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private UomoUniversaleUnlockContext() {}

    /** True while a marked action is running on this thread. */
    public static boolean isActive() {
        return ACTIVE.get();
    }

    /** Run {@code action} with the marker set, guaranteeing the flag is reset afterwards. */
    public static boolean runMarked(final BooleanSupplier action) {
        // Not nested-safe: an inner runMarked sets the flag back to false when it returns, while
        // an outer call is still running.
        ACTIVE.set(true);
        try {
            return action.getAsBoolean();
        } finally {
            ACTIVE.set(false);
        }
    }
}
