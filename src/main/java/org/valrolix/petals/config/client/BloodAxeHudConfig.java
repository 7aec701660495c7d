/*
 * Stores where the Blood Axe gauge is drawn, as an anchor name plus a pixel offset. It is saved to
 * petals/client/blood_axe_hud and registered by PetalsConfig.init.
 */
package org.valrolix.petals.config.client;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;

public class BloodAxeHudConfig extends ManasConfig {
    @Comment("Where the Blood Axe gauge anchors on screen. One of: TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT. Unrecognized values fall back to TOP_CENTER.")
    public String anchor = "TOP_CENTER";

    /**
     * The offsets are floats, so fractional pixel values are accepted.
     */
    @Comment("Pixel offset from the anchor point, X axis (positive = right).")
    public float offsetX = 0.0f;

    @Comment("Pixel offset from the anchor point, Y axis (positive = down). Default leaves room above the bar for its stored/cap label.")
    public float offsetY = 20.0f;

    @Override
    public String getFileName() {
        return "petals/client/blood_axe_hud";
    }
}
