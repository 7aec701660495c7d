package org.valrolix.petals.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.valrolix.petals.bloodaxe.BloodAxeHelper;

/**
 * Listens to {@link LivingDamageEvent.Post} and delegates to {@link BloodAxeHelper#tryAutoHeal}
 * when the damaged entity is a {@link ServerPlayer}.
 */
@EventBusSubscriber
public class BloodAxeAutoHealHandler {

    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        // Runs after damage is applied and only for server players, so clients never trigger the
        // heal.
        if (event.getEntity() instanceof ServerPlayer player) {
            BloodAxeHelper.tryAutoHeal(player);
        }
    }
}
