package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.intrinsic.SlimeEvolutionSkill;

@EventBusSubscriber
public class SlimeEvolutionEventHandler {

    // Effect duration in ticks (5 seconds)
    private static final int EFFECT_DURATION = 100;

    /**
     * Handles when a player is attacked while having the Slime Evolution skill.
     * Applies Slowness and Mining Fatigue to the attacker for a limited time.
     */
    @SubscribeEvent
    public static void onPlayerAttacked(LivingIncomingDamageEvent event) {
        // This runs for every incoming hit on a player. The event is not cancelled, so the damage
        // still applies.
        if (!(event.getEntity() instanceof Player player)) return;

        // Check if the player has the Slime Evolution skill
        boolean hasSlimeEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof SlimeEvolutionSkill);

        if (!hasSlimeEvolution) return;

        // Check the damage source to see who attacked the player
        DamageSource source = event.getSource();
        // getEntity is the causing entity, so a projectile's shooter is affected. Damage with no
        // living cause applies nothing.
        if (source.getEntity() instanceof LivingEntity attacker) {
            // Apply Slowness (amplifier 2 = level 3 Slowness) for 5 seconds
            attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, EFFECT_DURATION, 2, false, true, true));

            // Apply Mining Fatigue (amplifier 1 = level 2 Mining Fatigue) for 5 seconds
            attacker.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, EFFECT_DURATION, 1, false, true, true));
        }
    }
}
