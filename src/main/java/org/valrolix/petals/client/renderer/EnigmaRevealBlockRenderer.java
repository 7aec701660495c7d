package org.valrolix.petals.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.network.packet.EnigmaRevealBlocksPacket;

/**
 * Client-side list of the blocks (chests, traps) the Enigma reveal field currently shows to the
 * local player, as last sent by EnigmaRevealBlocksPacket. Each packet replaces the whole list.
 */
public final class EnigmaRevealBlockRenderer {
    private static final List<BlockPos> REVEALED = new ArrayList<>();

    private EnigmaRevealBlockRenderer() {
    }

    /**
     * Keeps only the entries of the level the client is in: the packet tags each position with its
     * level id, and a block in another dimension cannot be shown. Without a loaded client level the
     * list is simply cleared.
     */
    public static void setRevealed(List<EnigmaRevealBlocksPacket.Entry> entries, Minecraft minecraft) {
        REVEALED.clear();
        if (minecraft.level == null) return;
        ResourceLocation current = minecraft.level.dimension().location();
        for (EnigmaRevealBlocksPacket.Entry entry : entries) {
            if (entry.levelId().equals(current)) {
                REVEALED.add(entry.pos());
            }
        }
    }
}
