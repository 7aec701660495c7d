/*
 * Declares a free intrinsic skill that softens hunger for player holders. On each server tick it
 * flags the player as cold-blooded and compares the food level with the one saved in the skill
 * instance's tag. It refunds 80% of any drop, carrying fractions in a static per-player map, and
 * saves the new level as the next tick's baseline. isColdBlooded lets other code read the flag.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ColdBloodedEvolutionSkill extends Skill {

    /** The fraction of a point each player is still owed, carried to their next refund. */
    private static final Map<UUID, Double> REFUND_REMAINDERS = new HashMap<>();

    public ColdBloodedEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/cold_blooded.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.cold_blooded");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide) {
                return;
            }

            net.minecraft.nbt.CompoundTag playerData = player.getPersistentData();
            // Set on every server tick and never removed in this class, so the flag stays true
            // once the skill has ticked.
            playerData.putBoolean("ColdBlooded", true);

            net.minecraft.world.food.FoodData foodData = player.getFoodData();
            net.minecraft.nbt.CompoundTag skillTag = instance.getOrCreateTag();

            // A missing key reads as 0, so the first tick never refunds and only stores the
            // current level as the baseline.
            int lastFoodLevel = skillTag.getInt("lastFoodLevel");
            int currentFoodLevel = foodData.getFoodLevel();

            // Give back 80% of the hunger lost since the last tick
            if (currentFoodLevel < lastFoodLevel) {
                int consumed = lastFoodLevel - currentFoodLevel;
                // Truncated, with the fractional part carried to later ticks, so one-point drops still add up.
                // Example: 18 to 15 with nothing carried refunds 2, giving 17, and carries 0.4.
                double owed = REFUND_REMAINDERS.getOrDefault(player.getUUID(), 0.0) + consumed * 0.8;
                int toRestore = (int) owed;
                REFUND_REMAINDERS.put(player.getUUID(), owed - toRestore);

                if (toRestore > 0) {
                    // Capped at 20, the highest food level, so a refund can never overfill the
                    // hunger bar.
                    foodData.setFoodLevel(Math.min(currentFoodLevel + toRestore, 20));
                }
            }

            // Saved after the refund, so restored points are not later counted as consumption; a
            // rise from eating just moves the baseline and gives no refund.
            skillTag.putInt("lastFoodLevel", foodData.getFoodLevel());
            instance.markDirty();
        }
    }

    public static boolean isColdBlooded(Player player) {
        return player.getPersistentData().getBoolean("ColdBlooded");
    }
}
