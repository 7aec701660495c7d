/*
 * Lets an active dome soak up damage aimed at a server-side player before it lands. The dome pool
 * lives in PeterConfigData and PeterHelper drains it. Once the pool is empty, the dome ends and a
 * break cooldown begins.
 */
package org.valrolix.petals.event;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.peter.PeterConfigData;
import org.valrolix.petals.peter.PeterHelper;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME)
public class PeterDomeDamageHandler {

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PeterConfigData data = PeterConfigData.getFrom(player);
        if (!data.isDomeActive()) return;

        float amount = event.getAmount();
        // Zero or negative hits neither drain the pool nor break the dome.
        if (amount <= 0) return;

        double pool = data.getDomePool();
        if (pool <= 0) return;

        // Example: with a pool of 10, a hit of 4 drains 4 and cancels the hit; with a pool of 3, a
        // hit of 8 drains all 3 and lets 5 through.
        if (pool >= amount) {
            // Dome absorbs the entire hit — player takes no damage
            PeterHelper.drainDomePool(player, amount);
            event.setCanceled(true);
        } else {
            // Dome absorbs partial damage — let the rest through
            PeterHelper.drainDomePool(player, pool);
            event.setAmount((float) (amount - pool));
        }

        // Reads the data again rather than reusing data, so the check sees the pool as
        // drainDomePool left it.
        PeterConfigData updated = PeterConfigData.getFrom(player);
        if (updated.getDomePool() <= 0) {
            PeterHelper.endDome(player);
            PeterHelper.applyDomeBreakCooldown(player);
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_grand_silver_armor.dome_broken", 60)
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true);
        }
    }
}
