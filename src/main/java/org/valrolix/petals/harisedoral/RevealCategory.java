package org.valrolix.petals.harisedoral;

/**
 * The three dialogue-reveal categories, each with its signature color.
 */
public enum RevealCategory {
    /** {@code 0x55FF55} */
    ALLY(0x55FF55),
    /** {@code 0x55AAFF} */
    PASSIVE(0x55AAFF),
    /** {@code 0xFF5555} */
    HOSTILE(0xFF5555);

    private final int color;

    RevealCategory(int color) {
        this.color = color;
    }

    public int color() {
        return this.color;
    }

    public float red() {
        // Unpacks the 0xRRGGBB channel into 0..1. For ALLY, red 0x55 = 85 gives 85/255 ≈ 0.333,
        // and green 0xFF gives 1.0.
        return ((this.color >> 16) & 0xFF) / 255f;
    }

    public float green() {
        return ((this.color >> 8) & 0xFF) / 255f;
    }

    public float blue() {
        return (this.color & 0xFF) / 255f;
    }
}
