package org.valrolix.petals.simo;

import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.item.custom.JapaneseRifle;

/**
 * Determines whether a player is currently "aiming" the
 * {@link JapaneseRifle} — i.e., currently using it as an item.
 */
public class JapaneseRifleAimHelper {

    /** @return true iff the player is currently using a Japanese Rifle. */
    public static boolean isAiming(Player player) {
        // True only while the use action is held; a rifle that is only in hand gives false.
        // Subclasses of JapaneseRifle also count.
        return player.isUsingItem()
                && player.getUseItem().getItem() instanceof JapaneseRifle;
    }
}
