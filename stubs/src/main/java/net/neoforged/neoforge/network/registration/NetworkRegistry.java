// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The table of registered payload types per direction: codec + handler. */
public class NetworkRegistry {
    private static final Map<PacketFlow, Map<ResourceLocation, Registration<?>>> PAYLOADS = new EnumMap<>(PacketFlow.class);

    /**
     * version and optional are only stored in this stub and no connection check reads them, unlike
     * NeoForge, which compares them when a client connects.
     */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version, boolean optional) {
    }

    static synchronized <T extends CustomPacketPayload> void register(PacketFlow flow, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version, boolean optional) {
        Map<ResourceLocation, Registration<?>> table = PAYLOADS.computeIfAbsent(flow, f -> new LinkedHashMap<>());
        if (table.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " is already registered for " + flow);
        table.put(type.id(), new Registration<>(type, codec, handler, version, optional));
    }

    /** The registration for payloads of this id travelling in this direction, or null. */
    public static synchronized Registration<?> get(PacketFlow flow, ResourceLocation id) {
        Map<ResourceLocation, Registration<?>> table = PAYLOADS.get(flow);
        return table == null ? null : table.get(id);
    }

    public static synchronized Map<ResourceLocation, Registration<?>> getAll(PacketFlow flow) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(PAYLOADS.getOrDefault(flow, Map.of())));
    }
}
