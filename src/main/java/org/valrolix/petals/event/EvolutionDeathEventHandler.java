/*
 * On a server-side player death, clears the evolutions of the player's Theory of Evolution skill
 * and tells them in dark red. A learned PerfectTheoryOfEvolutionSkill takes precedence: its
 * overload is cancelled, its evolutions are cleared, and this handler then leaves the base skill
 * alone.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill;
import org.valrolix.petals.ability.skill.unique.TheoryOfEvolutionSkill;

@EventBusSubscriber
public class EvolutionDeathEventHandler {
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Client copies of the death are skipped, so the clearing happens on the server only.
        if (player.level().isClientSide) return;

        // Perfect mode death handling
        java.util.Optional<ManasSkillInstance> perfectOpt = SkillAPI
                .getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .filter(inst -> inst.getSkill() instanceof PerfectTheoryOfEvolutionSkill)
                .findFirst();

        if (perfectOpt.isPresent()) {
            ManasSkillInstance instance = perfectOpt.get();
            // findFirst takes the first matching learned instance, and the filter above ensures
            // this cast succeeds.
            PerfectTheoryOfEvolutionSkill skill = (PerfectTheoryOfEvolutionSkill) instance.getSkill();
            skill.cancelOverloadOnDeath(instance, player);
            skill.clearEvolutions(instance, player);
            player.displayClientMessage(
                    Component.literal("All evolutions lost on death.")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_RED)),
                    false
            );
            // Returning here means a player with both skills only has the Perfect instance handled
            // by this handler.
            return;
        }

        // Base mode death handling
        java.util.Optional<ManasSkillInstance> baseOpt = SkillAPI
                .getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .filter(inst -> inst.getSkill() instanceof TheoryOfEvolutionSkill)
                .findFirst();

        // A player with neither skill gets no change and no message.
        baseOpt.ifPresent(baseInstance -> {
            TheoryOfEvolutionSkill baseSkill = (TheoryOfEvolutionSkill) baseInstance.getSkill();
            baseSkill.clearEvolutions(baseInstance, player);
            player.displayClientMessage(
                    Component.literal("All evolutions lost on death.")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_RED)),
                    false
            );
        });
    }
}
