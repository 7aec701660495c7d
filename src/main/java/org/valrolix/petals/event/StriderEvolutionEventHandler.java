package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.valrolix.petals.ability.skill.intrinsic.StriderEvolutionSkill;

@EventBusSubscriber
public class StriderEvolutionEventHandler {

    @SubscribeEvent
    public static void onLivingUpdate(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // Check if the player has the Strider Evolution skill
        boolean hasStriderEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof StriderEvolutionSkill);

        if (!hasStriderEvolution) return;

        // If the player is in lava
        if (player.isInLava()) {
            // Give Fire Resistance, but ONLY every 10 ticks (0.5s)
            if (player.tickCount % 10 == 0) {
                // A 40-tick effect refreshed every 10 ticks never lapses while in lava and lasts
                // up to 2 seconds after leaving. Particles are hidden and the icon is shown.
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, false, false, true));
            }

            // Clear the fire status
            if (player.isOnFire()) {
                // Burning is cleared on every tick spent in lava, not just on refresh ticks.
                player.clearFire();
            }
        }
    }
}
