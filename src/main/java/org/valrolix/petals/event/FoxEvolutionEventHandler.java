/*
 * Stops Slowness from being applied to a player who has learned FoxEvolutionSkill by answering the
 * effect-applicable event with DO_NOT_APPLY. Every other effect, and Slowness on non-players, goes
 * through unchanged.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.valrolix.petals.ability.skill.intrinsic.FoxEvolutionSkill;

@EventBusSubscriber
public class FoxEvolutionEventHandler {

    private static final ResourceLocation SPEED_MODIFIER_RL =
            ResourceLocation.fromNamespaceAndPath(
                    "valrolix_tensura_addon",
                    "foxevolutioneventhandler_speed-modifier"
            );

    private static final String SPEED_MODIFIER_NAME = "Fox Evolution No Slowdown";

    @SubscribeEvent
    public static void onPotionApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // The learned skills are scanned on every effect application, so the check follows
        // learning or losing the skill at once.
        boolean hasFoxEvolution = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .anyMatch(inst -> inst.getSkill() instanceof FoxEvolutionSkill);

        if (!hasFoxEvolution) return;

        // Block slowdown only
        if (event.getEffectInstance().getEffect() == MobEffects.MOVEMENT_SLOWDOWN) {
            // Slowness that is already active is not removed; only a new application is refused.
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }
}
