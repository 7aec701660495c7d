/*
 * On the client only, widens or narrows a player's field of view while they have learned
 * CompoundEyesEvolutionSkill. It multiplies the FOV modifier already computed by one plus
 * CompoundEyesEvolutionSkill.getFOVModifier(). For example, a modifier of 0.25 turns 1.0 into
 * 1.25.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;

import org.valrolix.petals.ability.skill.intrinsic.CompoundEyesEvolutionSkill;

@EventBusSubscriber(Dist.CLIENT)
public class CompoundEyesEvolutionEventHandler {
    @SubscribeEvent
    public static void onFOVModifier(ComputeFovModifierEvent event) {
        Player player = event.getPlayer();
        // The event can carry no player, and then the view is left untouched.
        if (player == null) return;

        // Check if player has Compound Eyes Evolution skill
        boolean hasCompoundEyes = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof CompoundEyesEvolutionSkill);

        // Without the skill the FOV modifier is left as the game computed it.
        if (!hasCompoundEyes) return;

        // Get FOV modifier from skill
        float fovModifier = CompoundEyesEvolutionSkill.getFOVModifier();

        // Scale FOV by the skill's modifier
        event.setNewFovModifier(event.getFovModifier() * (1.0f + fovModifier));
    }
}
