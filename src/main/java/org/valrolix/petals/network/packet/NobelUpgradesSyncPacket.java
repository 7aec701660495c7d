/*
 * Client-side handler that receives the set of purchased upgrade ids from the server. The handler
 * passes that set to the local player's Nobel casing data. The codec writes a count followed by
 * the strings, and the decoder rebuilds a HashSet from them.
 */
package org.valrolix.petals.network.packet;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.nobel.NobelCasingData;

/**
 * S2C: syncs the full set of purchased upgrade IDs to the client.
 */
public record NobelUpgradesSyncPacket(Set<String> purchasedUpgrades) implements CustomPacketPayload {

    public static final Type<NobelUpgradesSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nobel_upgrades_sync"));

    /**
     * Layout: a VarInt count, then each id as a UTF string. For example, {"a","b"} encodes as 2,
     * "a", "b". The order follows set iteration, which is harmless because the receiver rebuilds a
     * set.
     */
    public static final StreamCodec<FriendlyByteBuf, NobelUpgradesSyncPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeVarInt(pkt.purchasedUpgrades().size());
                        for (String s : pkt.purchasedUpgrades()) buf.writeUtf(s);
                    },
                    buf -> {
                        // The count must match the number of strings that follow, or the reads go
                        // out of step with the buffer.
                        int n = buf.readVarInt();
                        Set<String> s = new HashSet<>();
                        for (int i = 0; i < n; i++) s.add(buf.readUtf());
                        return new NobelUpgradesSyncPacket(s);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(NobelUpgradesSyncPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // On the client, this is the local player, and the data is applied to that player.
            Player player = ctx.player();
            if (player == null) return;
            NobelCasingData data = NobelCasingData.getFrom(player);
            // The whole decoded set is handed over in one call.
            data.syncPurchasedUpgrades(pkt.purchasedUpgrades());
        });
    }
}
