/*
 * Sends an element name from client to server. There it is turned into an Element constant and
 * stored as the sending player's active element through SimoAmmoHelper. The name travels as a UTF
 * string and is matched only on the server.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.tensura.ability.magic.Element;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.simo.SimoAmmoHelper;

public record SimoAmmoSetElementPacket(String elementName) implements CustomPacketPayload {

    public static final Type<SimoAmmoSetElementPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "simo_ammo_set_element"));

    /**
     * The string must be the exact enum constant name, with matching case, for the server lookup
     * to succeed.
     */
    public static final StreamCodec<FriendlyByteBuf, SimoAmmoSetElementPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUtf(pkt.elementName()),
                    buf -> new SimoAmmoSetElementPacket(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SimoAmmoSetElementPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                // Element.valueOf throws IllegalArgumentException for a name with no matching
                // constant. Catching it turns such a packet into a silent no-op that leaves the
                // active element as it was.
                try {
                    SimoAmmoHelper.setActiveElement(sp, Element.valueOf(packet.elementName()));
                } catch (IllegalArgumentException ignored) {}
            }
        });
    }
}
