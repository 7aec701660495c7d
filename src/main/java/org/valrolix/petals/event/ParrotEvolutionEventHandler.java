package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.valrolix.petals.ability.skill.intrinsic.ParrotEvolutionSkill;

/**
 * Handles Parrot Evolution passive effects:
 * - Cookie becomes fatal poison to the parrot (kills the player).
 */
@EventBusSubscriber
public class ParrotEvolutionEventHandler {

    @SubscribeEvent
    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        
        // Only run this logic on the server side
        if (player.level().isClientSide) {
            return;
        }
        
        ItemStack food = event.getItem();
        
        // Check if player has the Parrot Evolution skill
        boolean hasParrotEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof ParrotEvolutionSkill);
        
        // Without the skill, cookies are eaten normally. With it, a finished cookie plays the
        // parrot death sound to everyone nearby, posts a chat message (false means chat, not the
        // action bar), then kills the player.
        if (!hasParrotEvolution) return;
        
        // Cookies are fatal poison for parrots
        if (food.is(Items.COOKIE)) {
            // Play parrot death sound
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PARROT_DEATH, SoundSource.PLAYERS, 1.0F, 1.0F);
            
            // Send death message
            player.displayClientMessage(
                    Component.literal("§4§l☠ FATAL POISON! Cookies are lethal to parrots! ☠"),
                    false
            );
            
            // Kill the parrot player
            player.kill();
        }
        
    }
}
