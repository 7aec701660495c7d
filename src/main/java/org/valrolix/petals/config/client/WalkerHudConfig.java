/*
 * Stores where the Walker step counter is drawn, as an anchor name plus float pixel offsets. It is
 * saved to petals/client/walker_hud and registered by PetalsConfig.init.
 */
package org.valrolix.petals.config.client;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;

public class WalkerHudConfig extends ManasConfig {
    @Comment("Where the Walker step counter anchors on screen. One of: TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT. Unrecognized values fall back to TOP_CENTER.")
    public String anchor = "TOP_CENTER";

    @Comment("Pixel offset from the anchor point, X axis (positive = right).")
    public float offsetX = 0.0F;

    /**
     * With both HUDs on TOP_CENTER, the default of 34 sits 14 pixels below the Blood Axe gauge's
     * default offset of 20.
     */
    @Comment("Pixel offset from the anchor point, Y axis (positive = down).")
    public float offsetY = 34.0F;

    @Override
    public String getFileName() {
        return "petals/client/walker_hud";
    }
}
