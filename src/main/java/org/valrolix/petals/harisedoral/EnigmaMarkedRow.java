package org.valrolix.petals.harisedoral;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A single row in the Enigma Vorherrschaft GUI entity list, wire-encoded for container menu
 * data. One row per entry in the player's marked set, with the helper and doer flags resolved
 * so the client never has to cross-reference several lists.
 */
public record EnigmaMarkedRow(UUID uuid, String displayName, boolean loaded, boolean helper, boolean doer) {

    /**
     * Field order must match read() exactly, because the buffer carries no field names; reordering
     * either side misreads every later field.
     */
    public static void write(FriendlyByteBuf buf, EnigmaMarkedRow row) {
        buf.writeUUID(row.uuid());
        buf.writeUtf(row.displayName());
        buf.writeBoolean(row.loaded());
        buf.writeBoolean(row.helper());
        buf.writeBoolean(row.doer());
    }

    public static EnigmaMarkedRow read(FriendlyByteBuf buf) {
        return new EnigmaMarkedRow(buf.readUUID(), buf.readUtf(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
    }

    /**
     * The VarInt count goes first so readList knows how many rows follow; an empty list writes
     * only the count 0.
     */
    public static void writeList(FriendlyByteBuf buf, List<EnigmaMarkedRow> rows) {
        buf.writeVarInt(rows.size());
        for (EnigmaMarkedRow row : rows) {
            write(buf, row);
        }
    }

    public static List<EnigmaMarkedRow> readList(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<EnigmaMarkedRow> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            out.add(read(buf));
        }
        return out;
    }
}
