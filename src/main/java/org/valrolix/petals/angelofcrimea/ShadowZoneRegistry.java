package org.valrolix.petals.angelofcrimea;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Tracks shadow zone positions, keyed by dimension and block position.
 *
 * Uses a nested ConcurrentHashMap.
 */
public class ShadowZoneRegistry {

    private static final Map<ResourceKey<Level>, Map<BlockPos, UUID>> ZONES
            = new ConcurrentHashMap<>();

    private ShadowZoneRegistry() {} // prevent instantiation

    /** Registers a shadow zone at [pos] in [level] for [caster]. */
    public static void mark(Level level, BlockPos pos, UUID caster) {
        ZONES.computeIfAbsent(level.dimension(), k -> new ConcurrentHashMap<>())
                .put(pos.immutable(), caster);
    }

    /** Returns the caster UUID at [pos] in [level], or null if not in shadow. */
    public static UUID getCaster(Level level, BlockPos pos) {
        Map<BlockPos, UUID> map = ZONES.get(level.dimension());
        // Only an exact position matches. A dimension with no marks returns null.
        return map == null ? null : map.get(pos);
    }

}
