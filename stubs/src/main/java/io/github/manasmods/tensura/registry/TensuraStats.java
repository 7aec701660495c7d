// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry;

import net.minecraft.resources.ResourceLocation;

/** Tensura's custom statistics (used with Stats.CUSTOM). */
public final class TensuraStats {
    private TensuraStats() {}

    /** Times a player's prayer at a praying path failed to reach a spirit. */
    public static final ResourceLocation SPIRIT_PRAY_FAIL_TIME = TensuraRegistration.id("spirit_pray_fail_time");
}
