/*
 * Asks the server to open the Schrodinger enchant menu for the sending player in a given mode. The
 * mode travels as a single byte holding its enum ordinal. The actual menu opening is left to
 * SchrodingerMenuHelper.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.menu.SchrodingerEnchantMenu;
import org.valrolix.petals.schrodinger.SchrodingerMenuHelper;

public record SchrodingerOpenEnchantMenuPacket(SchrodingerEnchantMenu.Mode mode)
        implements CustomPacketPayload {

    public static final Type<SchrodingerOpenEnchantMenuPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix",
                    "schrodinger_open_enchant_menu"));

    /**
     * The ordinal is cast to a byte and read back by indexing values(), so both sides must share
     * the same constant order. Reordering Mode changes which mode each byte selects.
     */
    public static final StreamCodec<FriendlyByteBuf, SchrodingerOpenEnchantMenuPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE.map(
                            b -> SchrodingerEnchantMenu.Mode.values()[b],
                            m -> (byte) m.ordinal()),
                    SchrodingerOpenEnchantMenuPacket::mode,
                    SchrodingerOpenEnchantMenuPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SchrodingerOpenEnchantMenuPacket packet, IPayloadContext ctx) {
        // The open runs on the main game thread, and a missing player skips it.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            SchrodingerMenuHelper.openEnchantMenu(player, packet.mode());
        });
    }
}
