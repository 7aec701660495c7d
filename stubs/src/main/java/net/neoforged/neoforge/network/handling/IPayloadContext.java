// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the delivery: the receiving side's player and its main thread. */
public interface IPayloadContext {
    /** The receiving side's player: the ServerPlayer for to-server payloads, the client's player for to-client. */
    Player player();

    /** Runs the task on the receiving side's main thread (its next tick). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    <T> CompletableFuture<T> enqueueWork(Supplier<T> task);

    /** Sends a payload back to the other side. */
    void reply(CustomPacketPayload payload);

    PacketFlow flow();
}
