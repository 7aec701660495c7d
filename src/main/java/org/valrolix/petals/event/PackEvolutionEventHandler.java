package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.ability.skill.intrinsic.PackEvolutionSkill;

/**
 * Handles Pack Evolution passive effects:
 * - Applies the pack buff to the player and nearby allies while allies are nearby
 * - Removes the player's pack buff when no allies are nearby or the skill is gone
 */
@EventBusSubscriber
public class PackEvolutionEventHandler {
    
    private static final int CHECK_INTERVAL = 20; // Check every 20 ticks (1 second)
    /**
     * Keyed by player uuid and cleared on logout. null means no check has run yet for that player.
     * This lets removal run only on transitions.
     */
    private static final Map<UUID, Boolean> lastBuffState = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        
        // Only run check on the server, every CHECK_INTERVAL ticks
        if (player.level().isClientSide() || player.tickCount % CHECK_INTERVAL != 0) {
            return;
        }
        
        // Check if player has the Pack Evolution skill
        boolean hasPackEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof PackEvolutionSkill);

        if (!hasPackEvolution) {
            // Remove buff if player doesn't have the skill
            Boolean hadBuff = lastBuffState.get(player.getUUID());
            // Only a buff recorded as applied is removed; null or false skips the call.
            if (hadBuff != null && hadBuff) {
                PackEvolutionSkill.removePackBuff(player);
                lastBuffState.put(player.getUUID(), false);
            }
            return;
        }

        // Check for nearby allies and apply buff to them too
        List<LivingEntity> nearbyAllies = PackEvolutionSkill.getNearbyAllies(player);
        boolean hasAlliesNearby = !nearbyAllies.isEmpty();
        Boolean previousState = lastBuffState.get(player.getUUID());

        // While allies are near, the buff is reapplied every interval, not only on change. Allies
        // are buffed, but only the player's own state is tracked, and allies are never un-buffed
        // here.
        if (hasAlliesNearby) {
            // Apply pack buff to self
            PackEvolutionSkill.applyPackBuff(player);
            
            // Apply pack buff to all nearby allies
            for (LivingEntity ally : nearbyAllies) {
                PackEvolutionSkill.applyPackBuff(ally);
            }
            
            lastBuffState.put(player.getUUID(), true);
        } else {
            // Only remove buff if state changed
            if (previousState == null || previousState) {
                PackEvolutionSkill.removePackBuff(player);
                lastBuffState.put(player.getUUID(), false);
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        // Dropping the entry means the next login starts again from null.
        lastBuffState.remove(player.getUUID());
        PackEvolutionSkill.removePackBuff(player);
    }
}
