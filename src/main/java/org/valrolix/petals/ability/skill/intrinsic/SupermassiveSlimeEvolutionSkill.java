/*
 * Keeps a size effect on a player whose strength follows a size level stored in the skill
 * instance's tag under sizeLevel. Each server tick reads the level, writing the default of 4 on
 * first use, and reapplies the size effect for 120 ticks with the level as its amplifier.
 * Scrolling moves the level one step within 0 to 15 and reports the resulting multiplier. The
 * static getter and setter use the same key, and the setter clamps to that range.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.registry.effect.PetalsEffects;

/**
 * 超巨大スライムニート化 - Supermassive Slime (NEET) Evolution
 * Keeps a size effect on the player; the size level is changed by scrolling
 */
public class SupermassiveSlimeEvolutionSkill extends Skill {

    // Size level range: 0-15
    public static final int MIN_SIZE_LEVEL = 0;
    public static final int MAX_SIZE_LEVEL = 15;
    public static final int DEFAULT_SIZE_LEVEL = 4;

    public SupermassiveSlimeEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/supermassive_slime.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.supermassive_slime");
    }
    
    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Tick only for players
        return entity instanceof Player;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide) return;

            // Reading happens only on the server, so the stored default and the refreshed effect
            // come from server state; the amplifier equals the level, so level 4 gives amplifier
            // 4.
            CompoundTag tag = instance.getOrCreateTag();
            // getInt returns 0 for a missing key, so the contains check below is what tells an
            // unset level apart from a stored 0.
            int sizeLevel = tag.getInt("sizeLevel");
            
            if (!tag.contains("sizeLevel")) {
                sizeLevel = DEFAULT_SIZE_LEVEL;
                tag.putInt("sizeLevel", sizeLevel);
            }

            // Apply the size effect at the stored level
            player.addEffect(new MobEffectInstance(PetalsEffects.SUPERMASSIVE_SLIME_SIZE, 120, sizeLevel, false, false, true));
        }
    }

    @Override
    public void onScroll(ManasSkillInstance instance, LivingEntity entity, double scrollDelta, int mode) {
        if (entity instanceof Player player) {
            int currentLevel = getSizeLevel(instance);
            int newLevel = currentLevel;

            // Only the sign of the scroll matters: any positive delta raises the level by one and
            // any negative delta lowers it by one, clamped to 0..15, while a zero delta leaves it
            // unchanged.
            if (scrollDelta > 0) {
                // Scroll up - increase size
                newLevel = Math.min(MAX_SIZE_LEVEL, currentLevel + 1);
            } else if (scrollDelta < 0) {
                // Scroll down - decrease size
                newLevel = Math.max(MIN_SIZE_LEVEL, currentLevel - 1);
            }

            // At a limit, such as level 15 scrolled up, the clamped value equals the current one,
            // so nothing is stored and no message is shown.
            if (newLevel != currentLevel) {
                setSizeLevel(instance, newLevel);
                
                double sizeMultiplier = getSizeMultiplier(newLevel);
                // The multiplier is formatted with two decimals, so level 5 (0.25 + 5 × 0.25)
                // shows as 1.50x.
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.supermassive_slime.size_change", 
                        String.format("%.2fx", sizeMultiplier)),
                    true
                );
            }
        }
    }

    /**
     * Gets the current size level from the skill instance
     */
    public static int getSizeLevel(ManasSkillInstance instance) {
        CompoundTag tag = instance.getOrCreateTag();
        // A missing key reads as the default 4 without being written, unlike onTick, which also
        // stores it.
        if (!tag.contains("sizeLevel")) {
            return DEFAULT_SIZE_LEVEL;
        }
        return tag.getInt("sizeLevel");
    }

    /**
     * Sets the size level in the skill instance
     */
    public static void setSizeLevel(ManasSkillInstance instance, int level) {
        CompoundTag tag = instance.getOrCreateTag();
        // Clamping here means out-of-range input such as 20 is stored as 15, and -3 as 0.
        tag.putInt("sizeLevel", Math.max(MIN_SIZE_LEVEL, Math.min(MAX_SIZE_LEVEL, level)));
    }

    /**
     * Calculates size multiplier based on level
     * Level 0 = 0.25x, Level 7 = 2.0x, Level 15 = 4.0x
     */
    public static double getSizeMultiplier(int level) {
        // Linear scale: 0.25 + (level * 0.25)
        // Level 0: 0.25, Level 1: 0.50, Level 7: 2.00, Level 15: 4.00
        return 0.25 + (level * 0.25);
    }
}
