/*
 * Gives players with the Pig Evolution skill extra saturation whenever they finish eating an item
 * that carries food properties.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.valrolix.petals.ability.skill.intrinsic.PigEvolutionSkill;

@EventBusSubscriber
public class PigEvolutionEventHandler {

    private static final float SATURATION_MULTIPLIER = 2.0f;

    /**
     * Grants extra saturation when a player with Pig Evolution finishes eating:
     * the food's saturation times {@link #SATURATION_MULTIPLIER}.
     */
    @SubscribeEvent
    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Client-side events are skipped, so only the server's food data is changed.
        if (player.level().isClientSide) return;

        ItemStack food = event.getItem();
        var skillsPlayer = SkillAPI.getSkillsFrom(player);
        if (skillsPlayer.getLearnedSkills().stream()
                .noneMatch(inst -> inst.getSkill() instanceof PigEvolutionSkill)) return;

        // Items without the FOOD component yield null and get no bonus.
        FoodProperties foodProps = food.get(DataComponents.FOOD);
        if (foodProps != null) {
            // Add extra saturation equal to base saturation * multiplier
            float extraSaturation = foodProps.saturation() * SATURATION_MULTIPLIER;
            // Example: a food with saturation 6.0 adds 12.0, so a player at 5.0 saturation is set
            // to 17.0; setSaturation is called here with no clamp.
            player.getFoodData().setSaturation(player.getFoodData().getSaturationLevel() + extraSaturation);
        }
    }
}
