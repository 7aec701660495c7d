package org.valrolix.petals.item.testament;

/**
 * Halberd — long polearm with an axe blade.
 */
public class Halberd extends TestamentWeaponItem {

    public Halberd() {
        super(7, -3.0f, 480, "tooltip.valrolix.testament.halberd");
    }

    @Override
    public String getWeaponKey() { return "halberd"; }
}
