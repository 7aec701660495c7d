/*
 * On each server tick of a player who has learned ChickenEvolutionSkill, spots the tick on which
 * the player lands and sets a persistent flag granting one air jump. The previous tick's ground
 * state is kept in the player's persistent data so that landing can be seen as a change; this code
 * only ever sets the flag to true.
 */
package org.valrolix.petals.mixin;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.ability.skill.intrinsic.ChickenEvolutionSkill;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tracks ground state for the chicken evolution skill's double-jump.
 * Only players are handled; other living entities are skipped.
 */
@Mixin(LivingEntity.class)
public abstract class ChickenDoubleJumpMixin {

    @Unique
    private static final String DOUBLE_JUMP_TAG = "ChickenDoubleJumpAvailable";
    @Unique
    private static final String WAS_ON_GROUND_TAG = "ChickenWasOnGround";

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide) {
            return;
        }

        boolean hasChickenSkill = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof ChickenEvolutionSkill);
        if (!hasChickenSkill) {
            return;
        }

        CompoundTag playerData = player.getPersistentData();
        // A missing key reads as false, so a player already standing on the ground on the first
        // checked tick counts as landing.
        boolean wasOnGround = playerData.getBoolean(WAS_ON_GROUND_TAG);
        boolean isOnGround = player.onGround();

        // Landing transition: grant the single air-jump
        if (isOnGround && !wasOnGround) {
            playerData.putBoolean(DOUBLE_JUMP_TAG, true);
        }
        // This is stored after the comparison so that the next tick compares against this tick's
        // state; storing it first would hide every landing.
        playerData.putBoolean(WAS_ON_GROUND_TAG, isOnGround);
    }
}
