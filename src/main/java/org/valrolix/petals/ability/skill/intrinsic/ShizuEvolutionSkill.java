/*
 * Defines an intrinsic skill that costs no magicules or learning points to acquire, never ticks,
 * and sets the Blessed flag in the player's existence storage when learned. The flag is cleared
 * again through removeBlessedStatus, which follows the same path as learning: fetch the player's
 * existence data, change the flag, then mark it dirty.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Shizu Evolution intrinsic skill.
 * Acquired for 0 Magicule Cost and grants the Blessed status when learned.
 */
public class ShizuEvolutionSkill extends Skill {
    
    public ShizuEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/shizu.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.shizu");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        // Can be acquired for 0 Magicule Cost
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Returning false keeps the skill passive, so its effect is applied once on learning
        // rather than refreshed each tick.
        return false;
    }

    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        // Grant Blessed status when the skill is learned
        if (instance.getMastery() >= 0.0 && !instance.isTemporarySkill() && entity instanceof Player player) {
            // Temporary copies of the skill and non-player holders are skipped, so only a
            // permanently learned skill on a player sets the flag; markDirty follows so the
            // storage records that it changed.
            TensuraStorages.getExistenceFrom(player).setBlessed(true);
            TensuraStorages.getExistenceFrom(player).markDirty();
        }
    }

    public void removeBlessedStatus(LivingEntity living) {
        if (living instanceof Player player) {
            // Unlike onLearnSkill, there is no mastery or temporary check here, so any player
            // passed in loses the flag.
            TensuraStorages.getExistenceFrom(player).setBlessed(false);
            TensuraStorages.getExistenceFrom(player).markDirty();
        }
    }
}
