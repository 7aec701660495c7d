/*
 * On a server-side player death, clears the evolutions of the first learned TheoryOfEvolutionSkill
 * instance, with no message. It runs as its own LivingDeathEvent subscriber.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.valrolix.petals.ability.skill.unique.TheoryOfEvolutionSkill;

@EventBusSubscriber
public class EvolutionDeathHandler {
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // The client copy of the event is skipped, so the clearing runs on the server only.
        if (player.level().isClientSide) return;

        SkillAPI.getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .filter(inst -> inst.getSkill() instanceof TheoryOfEvolutionSkill)
                .findFirst()
                .ifPresent(instance -> {
                    // The filter ensures this cast succeeds. Non-players and players without the
                    // skill never reach it.
                    TheoryOfEvolutionSkill skill = (TheoryOfEvolutionSkill) instance.getSkill();
                    skill.clearEvolutions(instance, player);
                });
    }

}
