/*
 * Reads and writes a per-player "UsedBranch" boolean in the player's persistent NBT data. getFrom
 * wraps the player in a new view on each call, so the flag lives in the NBT rather than in the
 * object, and a missing key reads as false.
 */
package org.valrolix.petals.capability;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public class BranchUsageCapability {

    private static final String NBT_KEY = "UsedBranch";

    private final Player player;

    private BranchUsageCapability(Player player) {
        this.player = player;
    }

    public boolean hasUsedBranch() {
        return player.getPersistentData().getBoolean(NBT_KEY);
    }

    public void setUsedBranch(boolean used) {
        player.getPersistentData().putBoolean(NBT_KEY, used);
    }

    public static Optional<BranchUsageCapability> getFrom(Player player) {
        return Optional.of(new BranchUsageCapability(player));
    }
}
