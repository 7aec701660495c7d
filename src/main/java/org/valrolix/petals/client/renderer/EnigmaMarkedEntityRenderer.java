package org.valrolix.petals.client.renderer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Client-side copy of the entities the local player has marked with Enigma, as last sent by
 * EnigmaMarkedEntitiesSyncPacket. Each sync replaces the whole set.
 */
public final class EnigmaMarkedEntityRenderer {
    private static final Set<UUID> MARKED = new HashSet<>();

    private EnigmaMarkedEntityRenderer() {
    }

    /**
     * Replaces the marked set; an empty list clears it. The ids are kept as they are, since a
     * marked entity may be loaded on the client later.
     */
    public static void setMarked(List<UUID> markedUuids, Minecraft minecraft) {
        MARKED.clear();
        MARKED.addAll(markedUuids);
    }
}
