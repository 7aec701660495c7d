/*
 * Adds extra saturation when a player finishes eating. onFinishEating reads the food component of
 * the eaten stack and adds twice its saturation value to the player's current saturation. canTick
 * returns false, so the empty onTick is not reached through ticking.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public class PigEvolutionSkill extends Skill {
    private static final float SATURATION_MULTIPLIER = 2.0f;

    public PigEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/pig.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.pig");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onFinishEating(ManasSkillInstance instance, Player player, ItemStack food) {
        // A stack without a FOOD component returns null here and adds nothing.
        FoodProperties foodProps = food.get(DataComponents.FOOD);
        if (foodProps != null) {
            float extraSaturation = foodProps.saturation() * SATURATION_MULTIPLIER;
            // Example: a food with saturation 1.2 adds 2.4 on top of the current level. The sum
            // goes to setSaturation unchanged, so any cap is left to FoodData.
            player.getFoodData().setSaturation(player.getFoodData().getSaturationLevel() + extraSaturation);
        }
    }
}
