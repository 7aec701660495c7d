package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.valrolix.petals.ability.skill.intrinsic.RavagerEvolutionSkill;

@EventBusSubscriber
public class RavagerEvolutionEventHandler {

    // Horizontal knockback strength applied to the hit entity when sprinting / walking.
    private static final double SPRINT_KNOCKBACK = 5.0;
    private static final double WALK_KNOCKBACK = 2.5;

    /**
     * Keyed by UUID and updated after every server tick a player lives through.
     */
    private static final Map<UUID, Float> lastWalkDist = new HashMap<>();

    /**
     * Tracks per-player walk distance each tick so we can detect actual movement on attack.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        // Runs for every entity every tick; only server-side players are recorded.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;
        lastWalkDist.put(player.getUUID(), player.walkDist);
    }

    /**
     * Applies Ravager-style knockback to any entity hit by a player with Ravager Evolution
     * when the attacker is sprinting OR is walking with a non-zero walk-distance delta since
     * the prior tick.
     */
    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        // Projectile hits count too, because the source entity is the shooter.
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        var skillsPlayer = SkillAPI.getSkillsFrom(player);
        boolean hasRavagerEvolution = skillsPlayer.getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof RavagerEvolutionSkill);
        if (!hasRavagerEvolution) return;

        // With no stored entry the default equals the current value, so a player never seen by the
        // tick handler counts as not moving.
        float storedWalkDist = lastWalkDist.getOrDefault(player.getUUID(), player.walkDist);
        // The 0.001 tolerance keeps float noise from reading as movement.
        boolean isMoving = Math.abs(player.walkDist - storedWalkDist) > 0.001f;

        // Sprint always launches; walking only counts while moving.
        double knockbackStrength;
        if (player.isSprinting()) knockbackStrength = SPRINT_KNOCKBACK;
        else if (isMoving)        knockbackStrength = WALK_KNOCKBACK;
        else return;

        LivingEntity victim = event.getEntity();

        // Horizontal direction: player -> victim, normalized.
        Vec3 playerPos = player.position();
        Vec3 victimPos = victim.position();
        double dx = victimPos.x - playerPos.x;
        double dz = victimPos.z - playerPos.z;
        // Horizontal distance only; the vertical lift is fixed at 0.4 below.
        double length = Math.sqrt(dx * dx + dz * dz);
        // Below this length the direction is unstable, and at zero it would divide by zero.
        if (length < 0.001) {
            // Player is on top of / directly underneath the victim — fall back to +Z
            // instead of a zero vector.
            dx = 0;
            dz = 1;
            length = 1;
        }

        // A sprint hit straight along +X gives (5.0, 0.4, 0). A walk hit gives (2.5, 0.4, 0), each
        // added to half the victim's current velocity.
        double kbX = (dx / length) * knockbackStrength;
        double kbY = 0.4;
        double kbZ = (dz / length) * knockbackStrength;

        Vec3 currentVelocity = victim.getDeltaMovement();
        victim.setDeltaMovement(
                currentVelocity.x * 0.5 + kbX,
                currentVelocity.y * 0.5 + kbY,
                currentVelocity.z * 0.5 + kbZ
        );
        // hurtMarked makes the velocity change get sent to clients.
        victim.hurtMarked = true;

        // Sprint plays the Ravager attack sound, walk plays a goat-ram impact.
        victim.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                player.isSprinting() ? SoundEvents.RAVAGER_ATTACK : SoundEvents.GOAT_RAM_IMPACT,
                SoundSource.PLAYERS, 1.0F, player.isSprinting() ? 0.9F : 1.1F);
    }
}
