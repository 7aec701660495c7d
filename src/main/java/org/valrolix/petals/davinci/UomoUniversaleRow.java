package org.valrolix.petals.davinci;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/** One menu row: a teachable skill with its rarity and cost. Includes the network codec for the row list. */
public record UomoUniversaleRow(ResourceLocation skillId, UomoUniversaleSkillFilter.Rarity rarity,
                                double magiculeCost) {

    /** The translatable display name of the skill, built from its registry id
     *  (`namespace.skill.path` with `/` → `.` in the path). */
    public MutableComponent nameComponent() {
        // Example: id tensura:magic/fire becomes the key "tensura.skill.magic.fire".
        return Component.translatable("%s.skill.%s".formatted(skillId.getNamespace(),
                skillId.getPath().replace('/', '.')));
    }

    /**
     * Field order must match read(): id, then rarity byte, then cost double.
     */
    public static void write(final FriendlyByteBuf buf, final UomoUniversaleRow row) {
        buf.writeResourceLocation(row.skillId());
        // The rarity goes over the wire as its ordinal in one byte. Reordering Rarity changes its
        // meaning, and an out-of-range byte throws on read.
        buf.writeByte(row.rarity().ordinal());
        buf.writeDouble(row.magiculeCost());
    }

    public static UomoUniversaleRow read(final FriendlyByteBuf buf) {
        return new UomoUniversaleRow(buf.readResourceLocation(),
                UomoUniversaleSkillFilter.Rarity.values()[buf.readByte()], buf.readDouble());
    }

    public static void writeList(final FriendlyByteBuf buf, final List<UomoUniversaleRow> rows) {
        // The count prefix lets readList presize the list and know where to stop. An empty list is
        // just a zero count.
        buf.writeVarInt(rows.size());
        for (final UomoUniversaleRow row : rows) {
            write(buf, row);
        }
    }

    public static List<UomoUniversaleRow> readList(final FriendlyByteBuf buf) {
        final int count = buf.readVarInt();
        final List<UomoUniversaleRow> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            out.add(read(buf));
        }
        return out;
    }
}
