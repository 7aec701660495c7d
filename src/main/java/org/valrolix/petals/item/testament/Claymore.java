package org.valrolix.petals.item.testament;

/**
 * Claymore — heavy two-handed blade with a slow swing.
 * Part of the Testament weapon set.
 */
public class Claymore extends TestamentWeaponItem {

    /**
     * The numbers are passed to TestamentWeaponItem in the same order every Testament weapon uses.
     */
    public Claymore() {
        super(
            6,
            -2.8f,
            550,
            "tooltip.valrolix.testament.claymore"
        );
    }

    @Override
    public String getWeaponKey() { return "claymore"; }
}
