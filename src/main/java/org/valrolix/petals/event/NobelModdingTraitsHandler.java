package org.valrolix.petals.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelUpgrade;

/**
 * Maintains the NobelCasing traits once the upgrade has been purchased.
 *
 * <ul>
 *   <li>{@code THERMIC_VIEW}: every nearby living entity periodically receives the
 *       vanilla glowing effect.</li>
 *   <li>{@code FIREPROOF_ISOLATION}: extinguish the player and keep refreshing fire-resistance.</li>
 *   <li>{@code WATERPROOF_ISOLATION}: keep water-breathing refreshed.</li>
 *   <li>{@code ANTI_GRAVITY_FLIGHT}: grant vanilla creative-style flight. When the upgrade is
 *       gone, flight is only withdrawn if we granted it and the player is neither in creative
 *       nor spectator mode.</li>
 * </ul>
 * <p>
 * Bus = GAME (server-side tick).
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class NobelModdingTraitsHandler {

    /** Duration in ticks of the refreshed effects. */
    private static final int EFFECT_REFRESH_TICKS = 220;

    /** Flying speed set when flight is granted. */
    private static final float FLIGHT_SPEED = 0.02F;

    /** Vanilla default flying speed, restored when flight is withdrawn. */
    private static final float DEFAULT_FLIGHT_SPEED = 0.05F;

    /** Server-side radius used by THERMIC_VIEW. */
    private static final double THERMIC_VIEW_RADIUS = 24.0D;

    /** Refresh interval in ticks for the THERMIC_VIEW glowing effect. */
    private static final int THERMIC_VIEW_REFRESH_INTERVAL = 10;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        NobelCasingData data = NobelCasingData.getFrom(player);

        // Glowing lasting 220 ticks is re-added every 10 ticks. A target stays lit while in range
        // and keeps glowing for up to 220 ticks after leaving it.
        if (data.isUpgradeOwned(NobelUpgrade.THERMIC_VIEW)
                && player.tickCount % THERMIC_VIEW_REFRESH_INTERVAL == 0
                && player.level() instanceof ServerLevel level) {
            // inflate grows each side by 24, so the search area is a box reaching 24 blocks beyond
            // the player's hitbox, not a sphere.
            AABB box = player.getBoundingBox().inflate(THERMIC_VIEW_RADIUS);
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                    e -> e != player && e.isAlive())) {
                target.addEffect(new MobEffectInstance(
                        MobEffects.GLOWING, EFFECT_REFRESH_TICKS, 0, false, false));
            }
        }

        if (data.isUpgradeOwned(NobelUpgrade.FIREPROOF_ISOLATION)) {
            // Fire resistance alone leaves the fire ticks running; they are cleared here so the
            // player stops burning.
            if (player.getRemainingFireTicks() > 0) player.setRemainingFireTicks(0);
            // Re-added every tick at 220 ticks, so the effect never runs out while the upgrade is
            // owned. No particles are shown.
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE,
                    EFFECT_REFRESH_TICKS, 0, false, false));
        }
        if (data.isUpgradeOwned(NobelUpgrade.WATERPROOF_ISOLATION)) {
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING,
                    EFFECT_REFRESH_TICKS, 0, false, false));
        }

        Abilities abilities = player.getAbilities();
        if (data.isUpgradeOwned(NobelUpgrade.ANTI_GRAVITY_FLIGHT)) {
            // Only writes and syncs when mayfly is off. A player who can already fly keeps their
            // flying speed, and the client is not resynced every tick.
            if (!abilities.mayfly) {
                abilities.mayfly = true;
                abilities.setFlyingSpeed(FLIGHT_SPEED);
                player.onUpdateAbilities();
            }
            // Set on every tick the upgrade is owned, even when flight came from creative mode.
            // The creative and spectator check below handles that case.
            data.setFlightGrantedByUs(true);
        } else if (data.isFlightGrantedByUs()) {
            if (abilities.getFlyingSpeed() == FLIGHT_SPEED) {
                abilities.setFlyingSpeed(DEFAULT_FLIGHT_SPEED);
                player.onUpdateAbilities();
            }
            // Only undo a grant we made ourselves; creative and spectator players keep their flight.
            if (!player.isCreative() && !player.isSpectator()) {
                abilities.mayfly = false;
                // flying is cleared too, or the player would stay airborne after mayfly is
                // removed.
                abilities.flying = false;
                player.onUpdateAbilities();
                // While the player is in creative or spectator, the flag stays set. Flight is then
                // withdrawn on the first tick after they leave those modes.
                data.setFlightGrantedByUs(false);
            }
        }
    }
}
