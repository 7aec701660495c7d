/*
 * Carries an ammo type id as a string from client to server and applies it as the sender's active
 * type. The id is resolved with AmmoType.byId on the server, so only the string crosses the wire.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.simo.AmmoType;
import org.valrolix.petals.simo.SimoAmmoHelper;

public record SimoAmmoSetTypePacket(String typeId) implements CustomPacketPayload {

    public static final Type<SimoAmmoSetTypePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "simo_ammo_set_type"));

    public static final StreamCodec<FriendlyByteBuf, SimoAmmoSetTypePacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> { buf.writeUtf(pkt.typeId()); }, buf -> new SimoAmmoSetTypePacket(buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * The work is queued onto the main thread. Only a ServerPlayer sender has its type changed,
     * and the byId result is passed on without any check here.
     */
    public static void handle(SimoAmmoSetTypePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                SimoAmmoHelper.setActiveType(sp, AmmoType.byId(packet.typeId()));
            }
        });
    }
}
