package org.valrolix.petals.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.valrolix.petals.ability.skill.unique.PriceOfProgressSkill;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelModdingHelper;

/**
 * Lifecycle handler for the Nobel Casing:
 *
 * <ul>
 *   <li>When the player's last {@link PriceOfProgressSkill} is removed, reset the
 *       {@link NobelCasingData} and re-apply the owned effects.</li>
 *   <li>Reapply the owned effects on {@code PlayerEvent.Clone} (after copying the data)
 *       and on {@code PlayerLoggedInEvent}.</li>
 * </ul>
 * <p>
 * The skill-removal hook is registered via {@link #init()}; Clone / Login hooks are event bus subscribers.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class NobelCasingPersistenceHandler {

    /**
     * Call this once during setup. Only the clone and login handlers are wired by the bus
     * annotation; REMOVE_SKILL is not.
     */
    public static void init() {
        SkillEvents.REMOVE_SKILL.register((instance, entity, message) -> {
            if (!(instance.getSkill() instanceof PriceOfProgressSkill)) return EventResult.pass();
            if (!(entity instanceof Player player)) return EventResult.pass();

            // The instance being removed is excluded by identity in case it is still listed. Any
            // other PriceOfProgressSkill instance keeps the casing data untouched.
            boolean stillHasOne = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .anyMatch(owned -> owned != instance
                            && owned.getSkill() instanceof PriceOfProgressSkill);
            if (stillHasOne) return EventResult.pass();

            NobelCasingData data = NobelCasingData.getFrom(player);
            data.reset();
            NobelModdingHelper.applyAllOwnedEffects(player, data);
            // Always passes, so the reset never blocks or changes the skill removal itself.
            return EventResult.pass();
        });
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Copy before reapplying, so the new player entity gets effects from the copied data
        // rather than from whatever it started with.
        NobelCasingData.copyOnClone(event.getOriginal(), event.getEntity());
        reapply(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Reapplies from the data the player already carries at login.
        reapply(event.getEntity());
    }

    private static void reapply(Player player) {
        NobelModdingHelper.applyAllOwnedEffects(player, NobelCasingData.getFrom(player));
    }
}
