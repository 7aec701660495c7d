package org.valrolix.petals.item.testament;

/**
 * Greatsword — heavy two-handed blade, the hardest-hitting of the plain swords.
 */
public class Greatsword extends TestamentWeaponItem {

    public Greatsword() {
        super(7, -3.0f, 600, "tooltip.valrolix.testament.greatsword");
    }

    @Override
    public String getWeaponKey() { return "greatsword"; }
}
