/*
 * Lets a player with HerbivoreEvolutionSkill eat grass by crouching on the ground, checked on
 * every server tick. A per-player cooldown follows each successful bite. The cooldowns map counts
 * down one step per tick and is cleared on logout.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.ability.skill.intrinsic.HerbivoreEvolutionSkill;

@EventBusSubscriber
public class HerbivoreEvolutionEventHandler {

    private static final int COOLDOWN_TICKS = 60; // 3 seconds
    /**
     * Keyed by player and holding the ticks left before another attempt.
     */
    private static final Map<UUID, Integer> cooldowns = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // ================= SKILL CHECK =================
        boolean hasHerbivoreEvolution = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .anyMatch(inst -> inst.getSkill() instanceof HerbivoreEvolutionSkill);

        // Players without the skill return before the countdown, so their cooldown pauses until
        // they have the skill again.
        if (!hasHerbivoreEvolution) return;
        // ===============================================

        UUID playerUUID = player.getUUID();

        // Cooldown handling
        if (cooldowns.containsKey(playerUUID)) {
            // Trace: eating at tick T stores 60. Ticks T+1 to T+60 count it down to 0 and return.
            // At T+61 the zero entry is removed, and that same tick may eat again.
            int remaining = cooldowns.get(playerUUID);
            if (remaining > 0) {
                cooldowns.put(playerUUID, remaining - 1);
                return;
            } else {
                cooldowns.remove(playerUUID);
            }
        }

        // ================= CROUCHING =================
        if (player.isShiftKeyDown() && player.onGround()) {
            // A failed attempt sets no cooldown, so crouching on the ground retries every tick.
            boolean ateGrass = HerbivoreEvolutionSkill.tryEatGrass(player);

            if (ateGrass) {
                cooldowns.put(playerUUID, COOLDOWN_TICKS);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        cooldowns.remove(event.getEntity().getUUID());
    }
}
