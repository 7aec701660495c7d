/*
 * Glaive weapon. It adds no behaviour of its own beyond its constructor values and weapon key.
 */
package org.valrolix.petals.item.testament;

public class Glaive extends TestamentWeaponItem {

    public Glaive() {
        super(7, -2.6f, 400, "tooltip.valrolix.testament.glaive");
    }

    @Override
    public String getWeaponKey() { return "glaive"; }
}
