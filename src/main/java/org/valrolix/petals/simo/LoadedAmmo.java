package org.valrolix.petals.simo;

import io.github.manasmods.tensura.ability.magic.Element;

/**
 * A pouch of loaded ammunition: one specific {@link AmmoType} with the
 * number of rounds remaining AND the element the ammo is loaded with.
 *
 * <p>Element defaults to {@link Element#FLAME}.</p>
 *
 * <p>Stored as a single string. Format:
 * {@code "type_id:count:ELEMENT_NAME"} (e.g., {@code "magic:42:FLAME"}).
 * The two-field format ({@code "magic:42"}) decodes with the default
 * FLAME element.</p>
 */
public record LoadedAmmo(AmmoType type, int count, Element element) {

    /** Canonical "empty" instance. */
    public static final LoadedAmmo EMPTY = new LoadedAmmo(AmmoType.NORMAL, 0, Element.FLAME);

    /**
     * Convenience constructor defaulting to {@link Element#FLAME}.
     */
    public LoadedAmmo(AmmoType type, int count) {
        this(type, count, Element.FLAME);
    }

    /** Encodes this state as the storage string. */
    public String encode() {
        // Uses element.name() so that decode's Element.valueOf reads it back exactly; e.g.
        // "magic:42:FLAME".
        return type.id() + ":" + count + ":" + element.name();
    }

    /**
     * Decodes a stored string into a {@link LoadedAmmo}. Accepts both
     * the 3-field format ({@code "type:count:ELEMENT"}) and the
     * 2-field format ({@code "type:count"}).
     * Returns {@link #EMPTY} if input is null, blank, or unparseable.
     */
    public static LoadedAmmo decode(String raw) {
        if (raw == null || raw.isBlank()) return EMPTY;
        // Any fields after the third are ignored.
        String[] parts = raw.split(":");
        if (parts.length < 2) return EMPTY;
        try {
            // An unknown type id becomes NORMAL rather than EMPTY, so "bogus:5" decodes to 5
            // NORMAL rounds.
            AmmoType type = AmmoType.byId(parts[0]);
            int count = Integer.parseInt(parts[1]);
            Element elem = Element.FLAME;
            if (parts.length >= 3) {
                // valueOf is case-sensitive; an unknown element name falls back to FLAME instead
                // of failing the whole decode.
                try { elem = Element.valueOf(parts[2]); }
                catch (IllegalArgumentException ignored) { /* default to FLAME */ }
            }
            // Negative counts are clamped, e.g. "normal:-3" decodes to 0 rounds.
            return new LoadedAmmo(type, Math.max(0, count), elem);
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    /** Whether this pouch has zero rounds left. */
    public boolean isEmpty() {
        // The <= also covers negative counts, which the public constructor does not reject.
        return count <= 0;
    }
}
