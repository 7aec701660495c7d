package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import org.valrolix.petals.ability.skill.intrinsic.EndermanEvolutionSkill;

/**
 * Handles projectile immunity for Enderman Evolution skill.
 * Cancels every projectile impact on a player who has learned the skill.
 */
@EventBusSubscriber
public class EndermanEvolutionEventHandler {

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Check if hit entity is a player
        if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
            // Only entity hits on players are affected; block hits and other targets pass through.
            if (entityHit.getEntity() instanceof Player player) {

                // Check if player has Enderman Evolution skill
                boolean hasEndermanEvolution = SkillAPI.getSkillsFrom(player)
                        .getLearnedSkills()
                        .stream()
                        .anyMatch(inst -> inst.getSkill() instanceof EndermanEvolutionSkill);

                // Once learned, the skill cancels every projectile type, including the player's
                // own.
                if (!hasEndermanEvolution) {
                    return;
                }

                // Cancel the projectile impact
                event.setCanceled(true);

                // Play the teleport sound
                player.level().playSound(
                        null,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.PLAYERS,
                        0.5f,
                        1.0f
                );

                if (!player.level().isClientSide) {
                }
            }
        }
    }
}
