package org.valrolix.petals.mixin;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.intrinsic.StriderEvolutionSkill;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the player float and act like a Strider evolution.
 * Handles lava walking and movement in lava.
 */
@Mixin(Player.class)
public abstract class PlayerStriderMixin {

    /**
     * This runs on both logical sides, before vanilla travel uses the current motion.
     */
    @Inject(method = "travel", at = @At("HEAD"))
    private void onTravel(Vec3 travelVector, CallbackInfo ci) {
        Player player = (Player) (Object) this;

        boolean hasStriderEvolution = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof StriderEvolutionSkill);

        if (!hasStriderEvolution) return;

        // Sneaking makes you sink (normal lava behavior).
        // We don't adjust velocity if shifting.
        if (player.isShiftKeyDown()) {
            return;
        }

        // Motion is changed only while the player is in lava.
        if (player.isInLava()) {
            Vec3 motion = player.getDeltaMovement();
            double newYMotion = motion.y;

            // Check if moving horizontally - then treat it as surface walking
            boolean isHorizontal = Math.abs(motion.x) > 0.01 || Math.abs(motion.z) > 0.01;
            
            if (isHorizontal) {
                // If moving, stop any sinking so they walk along the surface
                if (newYMotion < 0) newYMotion = 0;
                // Surface walking treatment
                player.setOnGround(true); 
                player.fallDistance = 0;
            } else {
                // If just hovering/standing in lava, slow the sinking
                if (newYMotion < 0) newYMotion *= 0.5;
                // Sinking is halved, then capped. A fall of -0.04 becomes -0.02, and -0.3 becomes
                // -0.15, then -0.05.
                if (newYMotion < -0.05) newYMotion = -0.05;
            }

            player.setDeltaMovement(motion.x, newYMotion, motion.z);
        }
    }

    /**
     * This runs after vanilla travel has applied lava movement, so the boost scales the result.
     */
    @Inject(method = "travel", at = @At("TAIL"))
    private void afterTravel(Vec3 travelVector, CallbackInfo ci) {
        Player player = (Player) (Object) this;

        boolean hasStriderEvolution = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof StriderEvolutionSkill);

        if (!hasStriderEvolution) return;

        // Sneaking makes you sink (normal lava behavior).
        if (player.isShiftKeyDown()) {
            return;
        }

        if (player.isInLava()) {
            Vec3 motion = player.getDeltaMovement();
            boolean isHorizontal = Math.abs(motion.x) > 0.01 || Math.abs(motion.z) > 0.01;
            
            // Only when moving horizontally or not sinking
            if (isHorizontal || motion.y >= 0) {
                player.setOnGround(true);
                player.fallDistance = 0;
                
                // Once we have verified they are actually moving or rising, apply speed
                player.setDeltaMovement(motion.x * 1.3, motion.y, motion.z * 1.3);
            }
        }
    }

    /**
     * Runs at RETURN: a slowdown below 1.0 is raised to 1.0, and factors of 1.0 or above are left
     * as they are.
     */
    @Inject(method = "getBlockSpeedFactor", at = @At("RETURN"), cancellable = true)
    private void onGetBlockSpeedFactor(CallbackInfoReturnable<Float> cir) {
        Player player = (Player) (Object) this;

        boolean hasStriderEvolution = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof StriderEvolutionSkill);

        if (!hasStriderEvolution) return;

        // Sneaking makes you sink (normal lava behavior).
        if (player.isShiftKeyDown()) {
            return;
        }

        if (player.isInLava()) {
            float factor = cir.getReturnValue();
            if (factor < 1.0F) {
                cir.setReturnValue(1.0F);
            }
        }
    }
}
