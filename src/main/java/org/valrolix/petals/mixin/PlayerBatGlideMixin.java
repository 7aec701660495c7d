package org.valrolix.petals.mixin;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.intrinsic.BatEvolutionSkill;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Directly handles gliding by modifying player motion.
 */
@Mixin(Player.class)
public abstract class PlayerBatGlideMixin {

    private int debugTick = 0;

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void onAiStep(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        // Motion is changed only on the server; hurtMarked below sends it to the client.
        if (player.level().isClientSide) return;

        debugTick++;
        boolean shouldDebug = debugTick % 20 == 0;

        // Check if player has bat evolution skill
        boolean hasBatSkill = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof BatEvolutionSkill);

        if (!hasBatSkill) return;

        // Gliding intent is stored as a flag in the player's persistent data.
        boolean wantsToGlide = player.getPersistentData().getBoolean("petals:bat_gliding");

        if (!wantsToGlide) return;

        // --- GLIDING PHYSICS ---
        Vec3 motion = player.getDeltaMovement();
        Vec3 look = player.getLookAngle();
        // In Minecraft a negative pitch means looking up.
        float pitch = player.getXRot();

        double newX = motion.x;
        double newY = motion.y;
        double newZ = motion.z;
        double horizontalSpeed = Math.sqrt(newX * newX + newZ * newZ);

        // If looking significantly up, trade horizontal speed for lift
        if (pitch < -20.0F) {
            // Lift grows with upward pitch: at -45 it is 0.5, and at -90 it reaches the 1.0 cap.
            double liftPower = Math.min(-pitch / 90.0, 1.0);
            // Below 0.4 horizontal speed per tick there is no lift.
            if (horizontalSpeed > 0.4) {
                newY += liftPower * 0.3;
                newX *= 1.0 - liftPower * 0.05;
                newZ *= 1.0 - liftPower * 0.05;
            } else {
                // Too slow to climb: only limit the fall
                newY = Math.max(newY, -0.15);
            }
            newX *= 0.98;
            newZ *= 0.98;
        } else {
            // Looking in a direction pushes up to 0.1 per tick that way, and the 0.99 drag then
            // slows it slightly.
            newX += look.x * 0.1;
            newZ += look.z * 0.1;
            // A fall of -0.5 becomes -0.2 here, before the 0.01 of gravity below is subtracted.
            if (newY < -0.05) newY *= 0.4; // Reduce gravity while gliding
            newX *= 0.99;
            newZ *= 0.99;
        }

        // Apply gravity
        newY -= 0.01;

        // Cap speeds
        double hSpeed = Math.sqrt(newX * newX + newZ * newZ);
        // X and Z are scaled by the same factor, so the heading is kept. A speed of 4.0 gives a
        // factor of 0.75.
        double maxSpeed = 3.0;
        if (hSpeed > maxSpeed) {
            double factor = maxSpeed / hSpeed;
            newX *= factor;
            newZ *= factor;
        }
        // The fall speed is capped at 0.6 per tick after gravity has been applied.
        if (newY < -0.6) newY = -0.6;

        // Update motion
        player.setDeltaMovement(newX, newY, newZ);
        // Without this flag the server would not send the new velocity to the client, and the
        // glide would not show there.
        player.hurtMarked = true;

        // No fall damage while gliding
        player.fallDistance = 0;
    }
}
