/*
 * Server-side handler for a client request to make one upgrade the active one. The id string
 * chooses the target: the reserved value "casing_upgrade" selects the casing upgrade, and any
 * other value is looked up as a NobelUpgrade. The change only applies while the sender has a
 * perfect Nobel casing menu open. Afterward, a casing resync goes back to the sender.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.menu.NobelCasingMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelCasingHelper;
import org.valrolix.petals.nobel.NobelModdingHelper;
import org.valrolix.petals.nobel.NobelUpgrade;

/**
 * C2S packet: a player wants to focus on an upgrade (or "casing_upgrade" for the casing upgrade).
 * Server only applies it while a perfect Nobel casing menu is open.
 */
public record NobelSetActiveUpgradePacket(String upgradeId) implements CustomPacketPayload {

    public static final Type<NobelSetActiveUpgradePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nobel_set_active_upgrade"));

    /**
     * The id is written as a length-prefixed UTF-8 string and read with the default maximum
     * length.
     */
    public static final StreamCodec<FriendlyByteBuf, NobelSetActiveUpgradePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUtf(pkt.upgradeId()),
                    buf -> new NobelSetActiveUpgradePacket(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(NobelSetActiveUpgradePacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            if (!(player.containerMenu instanceof NobelCasingMenu menu) || !menu.isPerfect()) return;

            NobelCasingData data = NobelCasingData.getFrom(player);
            // The reserved id is checked before the lookup, so it never reaches NobelUpgrade.byId.
            if ("casing_upgrade".equals(pkt.upgradeId())) {
                NobelModdingHelper.setActiveCasingUpgrade(data);
            } else {
                // An unknown id gives an empty Optional, and the active upgrade is then left
                // unchanged.
                NobelUpgrade.byId(pkt.upgradeId()).ifPresent(u ->
                        NobelModdingHelper.setActiveUpgrade(data, u));
            }
            // The resync is sent even when the id matched nothing. This resets the client screen
            // to the server's actual state.
            PetalsNetworkHandler.sendToPlayer(
                    new NobelCasingSyncPacket(NobelCasingHelper.resync(player, menu)), player);
        });
    }
}
