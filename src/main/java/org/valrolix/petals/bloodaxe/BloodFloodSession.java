package org.valrolix.petals.bloodaxe;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-session snapshot for Blood Axe Mode 2 (the blood flood): tracks the
 * caster, which tiles were replaced (for reversal), which leeches were spawned
 * (for decay on end), and the {@code level.getGameTime()} at which the session
 * should auto-end.
 */
public record BloodFloodSession(
        UUID ownerUuid,
        ResourceKey<Level> levelKey,
        Map<BlockPos, BlockState> priorBlockStates,
        List<UUID> leechUuids,
        long endGameTime
) {}
