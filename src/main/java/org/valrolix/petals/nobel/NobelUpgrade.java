package org.valrolix.petals.nobel;

import java.util.Optional;

/**
 * The one-time {@code Nobel} upgrades. An upgrade with a prerequisite may only be chosen once the
 * prerequisite is owned.
 */
public enum NobelUpgrade {
    BUILD_CORE("build_core", 4_000, null),
    MULTITOOL("multitool", 8_000, null),
    THERMIC_VIEW("thermic_view", 4_000, null),
    ANTIMAGIC_PLATING("antimagic_plating", 8_000, null),
    ANTI_GRAVITY_FLIGHT("anti_gravity_flight", 8_000, null),
    ANALYTIC_PROCESSOR("analytic_processor", 4_000, null),
    FIREPROOF_ISOLATION("fireproof_isolation", 5_000, null),
    WATERPROOF_ISOLATION("waterproof_isolation", 5_000, null),
    FORMULA_CALCULATOR("formula_calculator", 4_500, null),
    /**
     * A prerequisite must be declared above the constants that depend on it, because Java rejects
     * a reference to a later constant here.
     */
    SECOND_CORE("second_core", 9_000, BUILD_CORE);

    private final String id;
    private final double requiredPoints;
    private final NobelUpgrade prerequisite;

    NobelUpgrade(String id, double requiredPoints, NobelUpgrade prerequisite) {
        this.id = id;
        this.requiredPoints = requiredPoints;
        this.prerequisite = prerequisite;
    }

    public String id() {
        return id;
    }

    /**
     * Upgrade progress counts as complete once it is greater than or equal to this value.
     */
    public double requiredPoints() {
        return requiredPoints;
    }

    /** The upgrade that must be owned first, or empty if there is none. */
    public Optional<NobelUpgrade> prerequisite() {
        return Optional.ofNullable(prerequisite);
    }

    /**
     * The match is exact and case-sensitive. Unknown ids, including "casing_upgrade", give empty.
     */
    public static Optional<NobelUpgrade> byId(String id) {
        for (NobelUpgrade upgrade : values()) {
            if (upgrade.id.equals(id)) {
                return Optional.of(upgrade);
            }
        }
        return Optional.empty();
    }
}
