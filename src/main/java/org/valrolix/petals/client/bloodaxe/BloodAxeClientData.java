/*
 * Holds the client's last-known blood axe gauge values in static fields. update replaces all three
 * values together, and the gauge HUD layer reads them through the getters.
 */
package org.valrolix.petals.client.bloodaxe;

public class BloodAxeClientData {
    private static double stored = 0;
    private static double cap = 0;
    /**
     * Until the first update, the percent reads 20 while stored and cap read 0, so the gauge layer
     * draws nothing.
     */
    private static double chargePercent = 20.0;

    public static void update(double newStored, double newCap, double newChargePercent) {
        stored = newStored;
        cap = newCap;
        chargePercent = newChargePercent;
    }

    public static double getStored() {
        return stored;
    }

    public static double getCap() {
        return cap;
    }

    public static double getChargePercent() {
        return chargePercent;
    }
}
