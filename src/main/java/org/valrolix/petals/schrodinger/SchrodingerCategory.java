package org.valrolix.petals.schrodinger;

/**
 * One knob in the Schrödinger's Cat config tree, with separate value ranges
 * for the base and the Perfect skill.
 */
public enum SchrodingerCategory {

    /** Loot drop chance entries. */
    LOOT_CHANCE("loot_chance", Kind.SUBMENU, true, 0f, 0f, 0f, 0f, 0f, 0f),

    /** Fishing loot item chance entries. */
    FISHING_LOOT("fishing_loot", Kind.SUBMENU, true, 0f, 0f, 0f, 0f, 0f, 0f),

    /** Crop growth percent. */
    CROP_GROWTH("crop_growth", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Tree growth percent. */
    TREE_GROWTH("tree_growth", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Hipokute mutation percent. */
    HIPOKUTE_MUTATION("hipokute_mutation", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Breeding percent. */
    BREEDING("breeding", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Enchantment bias entries. */
    ENCHANT_BIAS("enchant_bias", Kind.SUBMENU, true, 0f, 0f, 0f, 0f, 0f, 0f),

    /** Engraving entries. */
    ENGRAVING("engraving", Kind.SUBMENU, true, 0f, 0f, 0f, 0f, 0f, 0f),

    /** Critical hit chance percent. */
    CRIT_CHANCE("crit_chance", Kind.PERCENT, true, 0f, 50f, 5f, 0f, 100f, 5f),

    /** Damage variance percent. */
    DAMAGE_VARIANCE("damage_variance", Kind.PERCENT, true, 0f, 20f, 5f, 0f, 50f, 5f),

    /** Observation gain percent. */
    OBSERVATION_GAIN("observation_gain", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Dodge negate percent. */
    DODGE_NEGATE("dodge_negate", Kind.PERCENT, true, 0f, 15f, 5f, 0f, 50f, 5f),

    /** Proximity fire spread percent. Signed. */
    FIRE_SPREAD_PROXIMITY("fire_spread_proximity", Kind.PERCENT, true, -25f, 25f, 5f, -75f, 75f, 5f),

    /** Fire spread percent for player-started fires. Signed. */
    FIRE_SPREAD_PLAYER_STARTED("fire_spread_player_started", Kind.PERCENT, true, -25f, 25f, 5f, -75f, 75f, 5f),

    /** Sculk spread percent. Signed. */
    SCULK_SPREAD("sculk_spread", Kind.PERCENT, true, -25f, 25f, 5f, -75f, 75f, 5f),

    /** Learning failure chance toggle. */
    LEARN_FAIL_CHANCE("learn_fail_chance", Kind.TOGGLE, true, 0f, 1f, 1f, 0f, 1f, 1f),

    /** Mob wandering percent. Signed. */
    MOB_WANDERING("mob_wandering", Kind.PERCENT, true, -50f, 50f, 5f, -100f, 100f, 5f),

    /** Mastery gain percent. */
    MASTERY_GAIN("mastery_gain", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Spirit chance entries. */
    SPIRIT_CHANCE("spirit_chance", Kind.SUBMENU, true, 0f, 0f, 0f, 0f, 0f, 0f),

    /** Melee dodge boost percent. */
    DODGE_BOOST_MELEE("dodge_boost_melee", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Ranged dodge boost percent. */
    DODGE_BOOST_RANGED("dodge_boost_ranged", Kind.PERCENT, true, 0f, 25f, 5f, 0f, 75f, 5f),

    /** Otherworlder choice entries. Not tier A. */
    OTHERWORLDER_CHOICE("otherworlder_choice", Kind.SUBMENU, false, 0f, 0f, 0f, 0f, 0f, 0f);

    /**
     * PERCENT values are clamped to the tier range. SUBMENU rows carry all-zero ranges, so
     * clamping any value gives 0. TOGGLE rows use 0..1 with step 1.
     */
    public enum Kind { PERCENT, SUBMENU, TOGGLE }

    public final String id;
    public final Kind kind;
    public final boolean tierA;

    /**
     * Signed rows use negative minimums. For example, MOB_WANDERING spans -50..50 for the base
     * skill and -100..100 for Perfect.
     */
    public final float baseMin, baseMax, baseStep;
    public final float perfectMin, perfectMax, perfectStep;

    SchrodingerCategory(String id, Kind kind, boolean tierA, float baseMin, float baseMax, float baseStep, float perfectMin, float perfectMax, float perfectStep) {
        this.id = id;
        this.kind = kind;
        this.tierA = tierA;
        this.baseMin = baseMin;
        this.baseMax = baseMax;
        this.baseStep = baseStep;
        this.perfectMin = perfectMin;
        this.perfectMax = perfectMax;
        this.perfectStep = perfectStep;
    }

    public String getLangKey() {
        return "valrolix.schrodinger.category." + id;
    }

    public float getMax(boolean perfect) {
        return perfect ? perfectMax : baseMax;
    }

    /** Mastered Perfect skill lifts PERCENT categories to 100%. */
    public float getMax(boolean perfect, boolean mastered) {
        // Only the maximum is lifted and the minimum stays. A mastered Perfect
        // FIRE_SPREAD_PROXIMITY therefore spans -75..100, and DAMAGE_VARIANCE rises from 50 to
        // 100. SUBMENU and TOGGLE rows keep their ranges.
        if (perfect && mastered && kind == Kind.PERCENT) return 100f;
        return getMax(perfect);
    }

    public float getMin(boolean perfect) {
        return perfect ? perfectMin : baseMin;
    }

    public float getStep(boolean perfect) {
        return perfect ? perfectStep : baseStep;
    }

    /**
     * Ignores mastery. A mastered Perfect DAMAGE_VARIANCE of 80 is cut to 50 here, but the
     * three-argument overload keeps it.
     */
    public float clamp(float value, boolean perfect) {
        return Math.max(getMin(perfect), Math.min(getMax(perfect), value));
    }

    public float clamp(float value, boolean perfect, boolean mastered) {
        return Math.max(getMin(perfect), Math.min(getMax(perfect, mastered), value));
    }

    /**
     * Linear scan over all constants. An unknown or null id returns null, so callers must check
     * the result.
     */
    public static SchrodingerCategory byId(String id) {
        for (SchrodingerCategory c : values())
            if (c.id.equals(id)) return c;
        return null;
    }

}
