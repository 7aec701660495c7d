package org.valrolix.petals.network.packet;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.schrodinger.SchrodingerLootSampler;

/**
 * Client -> server request for the list of mob ids that have at least one possible drop.
 *
 * <p>Each {@link EntityType}'s loot is sampled {@link #FILTER_ROLLS} times; a mob counts as
 * droppable if the sample produced anything. The sorted result is cached and reused for
 * every later request.</p>
 */
public record SchrodingerRequestMobListPacket() implements CustomPacketPayload {
    /** Rolls per EntityType when deciding droppable membership. */
    private static final int FILTER_ROLLS = 60;

    public static final Type<SchrodingerRequestMobListPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_request_mob_list"));
    public static final StreamCodec<FriendlyByteBuf, SchrodingerRequestMobListPacket> STREAM_CODEC =
        StreamCodec.unit(new SchrodingerRequestMobListPacket());

    /**
     * Cache of droppable mob ids, built on the first request and shared by every later
     * request. The volatile publish makes the write visible to any thread that reads it.
     */
    private static volatile List<String> cachedMobList;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SchrodingerRequestMobListPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            List<String> list = cachedMobList;
            if (list == null) {
                // First request: scan the registry and cache the result.
                list = new java.util.ArrayList<>();
                for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                    if (!SchrodingerLootSampler.sample(player, type, FILTER_ROLLS).isEmpty()) {
                        list.add(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
                    }
                }
                Collections.sort(list);
                cachedMobList = list;
            }
            PetalsNetworkHandler.sendToPlayer(new SchrodingerMobListPacket(list), player);
        });
    }
}
