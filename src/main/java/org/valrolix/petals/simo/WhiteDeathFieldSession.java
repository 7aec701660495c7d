/*
 * Snapshot of one field session: the player and target UUIDs, and each one's original dimension,
 * position and rotation. It is taken on entry and read on exit to send both back.
 */
package org.valrolix.petals.simo;

import java.util.UUID;

public record WhiteDeathFieldSession(
        UUID playerUuid,
        UUID targetUuid,
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> playerOriginLevel,
        double playerOriginX,
        double playerOriginY,
        double playerOriginZ,
        float playerOriginYRot,
        float playerOriginXRot,
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> targetOriginLevel,
        double targetOriginX,
        double targetOriginY,
        double targetOriginZ,
        float targetOriginYRot,
        float targetOriginXRot
) {}
