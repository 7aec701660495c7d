package org.valrolix.petals.event;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.ability.skill.extra.PrestidigitationSkill;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.ReturnerPetalPacket;
import org.valrolix.petals.race.revenant.ReturnerRace;
import org.valrolix.petals.race.revenant.alfred_nobel.TheNobelCasingRace;

/**
 * Server-side: sends orbiting petal packets to players near a Returner, advancing the
 * orbit angle every {@link #TICK_INTERVAL} ticks. Skipped for The Nobel Casing race and
 * while a toggled Prestidigitation skill hides the effect.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.GAME)
public class ReturnerParticleHandler {

    /** Current orbit angle (radians) per player. */
    private static final Map<UUID, Float> orbitAngles = new HashMap<>();
    /**
     * With 2 ticks per update and a π/16 step, one full orbit takes 32 updates, which is 64 ticks.
     */
    private static final int TICK_INTERVAL = 2;
    /** Angle advanced per update (π / 16). */
    private static final float ANGLE_STEP = 0.19634955F;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (serverPlayer.tickCount % TICK_INTERVAL != 0) return;

        // A player with no race maps to null, and the instanceof check below rejects it.
        ManasRace race = RaceAPI.getRaceFrom(serverPlayer).getRace()
                .map(ManasRaceInstance::getRace)
                .orElse(null);
        if (!(race instanceof ReturnerRace)) return;
        // The Nobel Casing race is excluded even when it also passes the Returner check.
        if (race instanceof TheNobelCasingRace) return;

        // A toggled Prestidigitation skill hides the petals.
        boolean hidden = SkillAPI.getSkillsFrom(serverPlayer).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof PrestidigitationSkill && inst.isToggled());
        if (hidden) return;

        UUID id = serverPlayer.getUUID();
        // The first update for a player starts at 0 and sends π/16.
        float angle = orbitAngles.getOrDefault(id, 0.0F);
        // Wrapping at 2π keeps the stored angle in [0, 2π) so it cannot grow without bound.
        angle = (angle + ANGLE_STEP) % 6.2831855F;
        orbitAngles.put(id, angle);

        // The cast holds because a ServerPlayer's level is a ServerLevel. Players within 32 blocks
        // receive the packet.
        PetalsNetworkHandler.sendToPlayersNear((ServerLevel) serverPlayer.level(),
                serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), 32.0,
                new ReturnerPetalPacket(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), angle));
    }

    /** Drop the stored angle on logout. */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        orbitAngles.remove(event.getEntity().getUUID());
    }
}
