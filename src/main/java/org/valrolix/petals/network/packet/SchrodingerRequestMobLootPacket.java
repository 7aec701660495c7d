/*
 * Answers a client request for one entity type's drop chances. The handler samples the entity's
 * loot through SchrodingerLootSampler, turns each item's count into a percentage of SAMPLE_ROLLS,
 * sorts by item id, and replies with a SchrodingerMobLootPacket that echoes the requested id. A
 * malformed or unregistered id gets an empty list as its reply, so the client still hears back
 * about the id it asked for.
 */
package org.valrolix.petals.network.packet;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.schrodinger.ItemChance;
import org.valrolix.petals.schrodinger.SchrodingerLootSampler;

/**
 * Client -> server request for the per-item drop chance of one entity type.
 *
 * <p>Reuses {@link org.valrolix.petals.schrodinger.SchrodingerLootSampler} for the
 * loot table walk; the packet just marshals mob id in + drop list out.</p>
 */
public record SchrodingerRequestMobLootPacket(String entityId) implements CustomPacketPayload {
    /** Loot rolls sampled per requested mob. */
    private static final int SAMPLE_ROLLS = 1000;

    public static final Type<SchrodingerRequestMobLootPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_request_mob_loot"));
    /**
     * The entity id is sent as one UTF string, and it is parsed only on the server.
     */
    public static final StreamCodec<FriendlyByteBuf, SchrodingerRequestMobLootPacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.entityId),
            buf -> new SchrodingerRequestMobLootPacket(buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SchrodingerRequestMobLootPacket packet, IPayloadContext ctx) {
        // Sampling and the reply run as queued main-thread work, not on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            ResourceLocation entityRL = ResourceLocation.tryParse(packet.entityId);
            // The containsKey check has to pass before get runs, so an unknown id ends up as null
            // here instead of as whatever get returns for a missing key.
            EntityType<?> entityType = entityRL == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(entityRL) ? null
                    : BuiltInRegistries.ENTITY_TYPE.get(entityRL);
            if (entityType == null) {
                PetalsNetworkHandler.sendToPlayer(
                        new SchrodingerMobLootPacket(packet.entityId, List.of()), player);
                return;
            }

            // The sampler returns a count per item id, which the next step turns into chances.
            Map<String, Integer> occurrences = SchrodingerLootSampler.sample(player, entityType, SAMPLE_ROLLS);
            // The 100.0F makes this float math, so 250 hits in 1000 rolls becomes 25.0, where
            // integer division would truncate small chances to 0. Sorting by item id string gives
            // the client a fixed order.
            List<ItemChance> result = occurrences.entrySet().stream()
                    .map(e -> new ItemChance(e.getKey(),
                            e.getValue() * 100.0F / SAMPLE_ROLLS))
                    .sorted((a, b) -> a.itemId().compareTo(b.itemId()))
                    .toList();

            PetalsNetworkHandler.sendToPlayer(new SchrodingerMobLootPacket(packet.entityId, result), player);
        });
    }
}
