package org.valrolix.petals.nobel;

/**
 * The {@code Nobel} casing's construction phases. Phases advance when the casing's banked
 * construction points reach {@link #pointThreshold()}.
 */
public enum NobelPhase {
    PLANNING(0, 0),
    ARCHITECTURE(1, 1_000),
    ARMATURE(2, 3_000),
    CONTENT(3, 7_000),
    FINISH(4, 15_000);

    private final int id;
    private final double pointThreshold;

    NobelPhase(int id, double pointThreshold) {
        this.id = id;
        this.pointThreshold = pointThreshold;
    }

    public int id() {
        return id;
    }

    public double pointThreshold() {
        return pointThreshold;
    }

    /**
     * An unknown id falls back to PLANNING instead of failing.
     */
    public static NobelPhase byId(int id) {
        for (NobelPhase phase : values()) {
            if (phase.id == id) {
                return phase;
            }
        }
        return PLANNING;
    }

    /**
     * The phase a casing has reached after banking {@code bankedPoints} construction points.
     * See {@link #pointThreshold()}.
     */
    public static NobelPhase fromPoints(double bankedPoints) {
        // Depends on the constants being declared in ascending threshold order, because the last
        // threshold met wins. For example, 5000 points gives ARMATURE, and negative points give
        // PLANNING.
        NobelPhase result = PLANNING;
        for (NobelPhase phase : values()) {
            if (bankedPoints >= phase.pointThreshold) {
                result = phase;
            }
        }
        return result;
    }

    /**
     * The next phase, or this one if already at the maximum.
     */
    public NobelPhase next() {
        int nextId = this.id + 1;
        // FINISH caps the advance. Ids must stay contiguous for byId to find the next phase.
        return nextId <= FINISH.id ? byId(nextId) : this;
    }
}
