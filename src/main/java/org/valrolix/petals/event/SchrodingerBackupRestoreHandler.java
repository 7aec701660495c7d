package org.valrolix.petals.event;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Schedules a deferred Magicule/Aura backup restore (Schrodinger).
 *
 * The backup values are stored in a static map keyed by player UUID and
 * applied a few server ticks later from the player's tick event.
 */
@EventBusSubscriber
public class SchrodingerBackupRestoreHandler {

    /**
     * Captured pending restoration. {@code applyAtTick} is the server tick
     * on or after which the restore fires ({@code now + 3}). Negative max
     * values leave the corresponding attribute untouched.
     */
    private record PendingRestore(
            long applyAtTick,
            double aura, double magicule,
            double maxAura, double maxMagicule) {}

    /**
     * One pending restore per player: scheduling again before it fires overwrites the earlier
     * entry.
     */
    private static final Map<UUID, PendingRestore> PENDING = new ConcurrentHashMap<>();

    public static void schedule(ServerPlayer player, double aura, double magicule,
                                double maxAura, double maxMagicule) {
        // Example: scheduled at server tick 1000, applyAt is 1003, so the restore runs on the
        // first player post-tick where the count has reached 1003.
        long applyAt = player.server.getTickCount() + 3;
        PENDING.put(player.getUUID(), new PendingRestore(applyAt, aura, magicule, maxAura, maxMagicule));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side player ticks return here; only server players are restored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PendingRestore pending = PENDING.get(player.getUUID());
        if (pending == null) return;
        if (player.server.getTickCount() < pending.applyAtTick()) return;
        // The entry is removed before anything is applied, so the restore runs once. If the
        // existence lookup below returns null, the max attributes are still set but aura and
        // magicule are not.
        PENDING.remove(player.getUUID());

        // Restore max attributes first, then the current aura/magicule values.
        if (pending.maxAura() >= 0) {
            var maxAura = player.getAttribute(TensuraAttributes.MAX_AURA);
            if (maxAura != null) maxAura.setBaseValue(pending.maxAura());
        }
        if (pending.maxMagicule() >= 0) {
            var maxMagicule = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (maxMagicule != null) maxMagicule.setBaseValue(pending.maxMagicule());
        }

        var ex = TensuraStorages.getExistenceFrom(player);
        if (ex == null) return;
        ex.setAura(pending.aura());
        ex.setMagicule(pending.magicule());
        ex.markDirty();
    }
}
