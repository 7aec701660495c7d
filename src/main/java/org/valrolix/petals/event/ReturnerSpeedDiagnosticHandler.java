package org.valrolix.petals.event;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.race.revenant.ReturnerRace;
import org.slf4j.Logger;

/**
 * Diagnostic for Returner movement speed.
 *
 * Logs the player's MOVEMENT_SPEED attribute breakdown the moment the assigned race
 * is a Returner (or a subclass) — listing the base value, every active
 * modifier (id + amount + operation), and the final value.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.GAME)
public class ReturnerSpeedDiagnosticHandler {

    /**
     * Runs every server tick for each player. Once a race has been logged, the work is a race
     * lookup and a map read.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Per-player cache of the last logged race key so we only emit when it changes. */
    private static final Map<UUID, String> lastLoggedRace = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Optional<ManasRaceInstance> raceInstanceOpt = RaceAPI.getRaceFrom(player).getRace();
        if (raceInstanceOpt.isEmpty()) return;
        ManasRaceInstance raceInstance = raceInstanceOpt.get();
        ManasRace race = raceInstance.getRace();
        if (!(race instanceof ReturnerRace)) return;

        // A race without a registry name falls back to its class name, so the key is never null.
        String key = race.getRegistryName() != null
                ? race.getRegistryName().toString()
                : race.getClass().getName();
        // First sight yields null, which never equals the key, so the line is emitted.
        String last = lastLoggedRace.get(player.getUUID());
        // Only re-log on race change or first sight to avoid log spam.
        if (key.equals(last)) return;
        // The key is stored before the attribute check, so a player without MOVEMENT_SPEED is
        // still marked as logged and not retried.
        lastLoggedRace.put(player.getUUID(), key);

        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;

        StringBuilder sb = new StringBuilder();
        sb.append("[ReturnerSpeedDiag] player=").append(player.getName().getString())
          .append(" race=").append(key)
          .append(" baseValue=").append(speed.getBaseValue())
          .append(" finalValue=").append(speed.getValue())
          .append(" modifiers=[");
        boolean first = true;
        // Modifiers are listed in whatever order getModifiers returns them.
        for (AttributeModifier mod : speed.getModifiers()) {
            if (!first) sb.append(", ");
            first = false;
            sb.append(mod.id()).append("{amount=").append(mod.amount())
              .append(", op=").append(mod.operation()).append("}");
        }
        sb.append("]");
        // Leaving the Returner race and returning to the same one does not log again, because the
        // stored key survives until logout.
        LOGGER.info(sb.toString());
    }

    /** Drop cache entry on logout so a relog re-emits the line. */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastLoggedRace.remove(event.getEntity().getUUID());
    }
}
