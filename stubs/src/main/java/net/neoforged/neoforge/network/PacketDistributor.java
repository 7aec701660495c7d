// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Sends payloads between the integrated server and the one client of this process: each payload is
 * encoded with its registered StreamCodec into a fresh buffer, decoded into a new payload and handed to
 * the handler registered for that direction.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Client -> server: handled for the ServerPlayer with the client player's UUID. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) throw new IllegalStateException("sendToServer called without a client player");
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null) throw new IllegalStateException("sendToServer called without a running server");
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (player == null) throw new IllegalStateException("No server player for the client player " + minecraft.player.getUUID());
        for (CustomPacketPayload p : all(payload, payloads)) deliverToServer(player, p);
    }

    /** Server -> the client of this player (nothing happens when that player has no client in this process). */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) deliverToClient(player, p);
    }

    /** Server -> every player of the level within radius of (x, y, z), except excluded. */
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : new ArrayList<>(level.players())) {
            if (player == excluded) continue;
            double dx = x - player.getX(), dy = y - player.getY(), dz = z - player.getZ();
            if (dx * dx + dy * dy + dz * dz < radius * radius) sendToPlayer(player, payload, payloads);
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        List<CustomPacketPayload> list = new ArrayList<>();
        list.add(payload);
        list.addAll(List.of(payloads));
        return list;
    }

    static void deliverToServer(ServerPlayer player, CustomPacketPayload payload) {
        MinecraftServer server = player.server;
        deliver(registration(PacketFlow.SERVERBOUND, payload), payload, server.registryAccess(), new Context(PacketFlow.SERVERBOUND, player, server::execute));
    }

    static void deliverToClient(ServerPlayer target, CustomPacketPayload payload) {
        NetworkRegistry.Registration<?> registration = registration(PacketFlow.CLIENTBOUND, payload);
        Minecraft minecraft = Minecraft.getInstance();
        // One client in this process: only the player whose UUID it plays receives the payload.
        if (minecraft == null || minecraft.player == null || !minecraft.player.getUUID().equals(target.getUUID())) return;
        deliver(registration, payload, target.server.registryAccess(), new Context(PacketFlow.CLIENTBOUND, minecraft.player, minecraft::execute));
    }

    private static NetworkRegistry.Registration<?> registration(PacketFlow flow, CustomPacketPayload payload) {
        NetworkRegistry.Registration<?> registration = NetworkRegistry.get(flow, payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for " + flow);
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(NetworkRegistry.Registration<T> registration, CustomPacketPayload payload,
            RegistryAccess access, Context context) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = registration.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        codec.encode(buf, (T) payload);
        T decoded = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " unread bytes");
        }
        registration.handler().handle(decoded, context);
    }

    /** Handler context: the receiving side's player and main-thread executor. */
    private record Context(PacketFlow flow, Player player, java.util.concurrent.Executor executor) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return enqueueWork(() -> {
                task.run();
                return null;
            });
        }

        /** Queued on the side's executor; a failing task still throws there (so it is not silently lost). */
        @Override
        public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) {
            CompletableFuture<T> future = new CompletableFuture<>();
            executor.execute(() -> {
                try {
                    future.complete(task.get());
                } catch (RuntimeException | Error e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            });
            return future;
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (flow == PacketFlow.SERVERBOUND) sendToPlayer((ServerPlayer) player, payload);
            else sendToServer(payload);
        }
    }
}
