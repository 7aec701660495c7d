package org.valrolix.petals.event;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Guards against unregistered (unbound) MobEffect holders in active effects.
 *
 * Layers:
 * 1. MobEffectEvent.Applicable — reject effects whose holder is unbound.
 * 2. Periodic tick cleanup — strip any unbound holders from players' active effects via reflection.
 */
@EventBusSubscriber
public class UnregisteredEffectCleanupHandler {

    /**
     * Null if LivingEntity declares no field named activeEffects. In that case the periodic
     * cleanup is off, but the Applicable check still runs.
     */
    private static final Field ACTIVE_EFFECTS_FIELD;

    static {
        Field f = null;
        try {
            f = LivingEntity.class.getDeclaredField("activeEffects");
            // Needed to read the non-public field.
            f.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
        }
        ACTIVE_EFFECTS_FIELD = f;
    }

    /**
     * Prevent addEffect from ever adding an unregistered MobEffect.
     */
    @SubscribeEvent
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        Holder<MobEffect> holder = event.getEffectInstance().getEffect();
        if (!holder.isBound()) {
            // Only unbound holders are rejected. Bound effects keep whatever result other
            // listeners set.
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    /**
     * Periodically scan active effects of all online players and remove
     * any with unbound holders.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE_EFFECTS_FIELD == null) return;
        // Run cleanup every 100 ticks (~5 seconds)
        if (event.getServer().getTickCount() % 100 != 0) return;

        // Only online players are scanned. Other living entities are covered by the Applicable
        // check alone.
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            stripUnregisteredEffects(player);
        }
    }

    @SuppressWarnings("unchecked")
    private static void stripUnregisteredEffects(LivingEntity entity) {
        try {
            // Assumes the field holds a map keyed by effect holders. The cast is unchecked.
            Map<Holder<MobEffect>, MobEffectInstance> effects =
                    (Map<Holder<MobEffect>, MobEffectInstance>) ACTIVE_EFFECTS_FIELD.get(entity);

            // Unbound keys are collected first, because removing entries while iterating the key
            // set can throw ConcurrentModificationException.
            List<Holder<MobEffect>> unbound = new ArrayList<>();
            for (Holder<MobEffect> holder : effects.keySet()) {
                if (!holder.isBound()) {
                    unbound.add(holder);
                }
            }

            for (Holder<MobEffect> holder : unbound) {
                effects.remove(holder);
            }
        } catch (IllegalAccessException ignored) {
        }
    }
}
