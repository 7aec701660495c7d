package org.valrolix.petals.client.walker;

import java.util.UUID;

/**
 * Client-side caches for Walker's cast state.
 */
public class WalkerClientData {
    // Caged Steps
    /** Current Caged Steps. */
    public static volatile int steps = 0;
    /** Step cap, never below 1. */
    public static volatile int maxSteps = 1;
    /** Whether the HUD should render. */
    public static volatile boolean visible = false;
    /** The ganged-art target, or null when none is marked. */
    public static volatile UUID markedTarget = null;

    // Steeps of Limbo
    public static volatile int steeps = 0;
    public static volatile int steepsMax = 1;
    public static volatile int steepsSelected = 0;
    /** Set true on the first Steeps sync and never cleared. */
    public static volatile boolean steepsVisible = false;

    /**
     * Writes all four fields one at a time, so a reader on another thread can briefly see new
     * steps with the old cap. maxSteps is raised to 1 when the sync sends 0 or less.
     */
    public static void update(int steps, int maxSteps, boolean visible, UUID markedTarget) {
        WalkerClientData.steps = steps;
        WalkerClientData.maxSteps = Math.max(1, maxSteps);
        WalkerClientData.visible = visible;
        WalkerClientData.markedTarget = markedTarget;
    }

    /**
     * Clamps max like update does, and marks the Steeps HUD visible on the first call.
     */
    public static void updateSteeps(int s, int max, int selected) {
        steeps = s;
        steepsMax = Math.max(1, max);
        steepsSelected = selected;
        steepsVisible = true;
    }
}
