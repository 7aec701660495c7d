/*
 * Each server-side right-click a player makes on a living entity goes to EnigmaMarkItem.tryMark,
 * along with the stack in the hand the event names.
 */
package org.valrolix.petals.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.valrolix.petals.item.custom.EnigmaMarkItem;

/**
 * Routes server-side right-clicks on living entities to
 * {@link EnigmaMarkItem#tryMark}, cancelling the interaction unless it passes.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class EnigmaMarkInteractHandler {

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Client-side copies of the event are skipped, so marking only runs on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        // The stack is passed whatever it holds, empty or not; tryMark decides whether it matters.
        ItemStack stack = player.getItemInHand(event.getHand());
        InteractionResult result = EnigmaMarkItem.tryMark(player, stack, target);
        // A PASS result leaves the event alone so normal interaction runs. Any other result
        // cancels it and reports that result as the outcome.
        if (result != InteractionResult.PASS) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }
}
