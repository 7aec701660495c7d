package org.valrolix.petals.event;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.valrolix.petals.simo.WhiteDeathFieldHelper;

/**
 * Blocks mobs from joining the white-death field dimension unless the spawn veto
 * is currently suppressed or the mob is already tracked in the field.
 */
@EventBusSubscriber
public class WhiteDeathFieldSpawnHandler {

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().dimension().equals(WhiteDeathFieldHelper.FIELD_LEVEL_KEY)) return;
        // Players and entities that are not mobs (items, projectiles) may always join the field
        // dimension.
        if (event.getEntity() instanceof Player) return;
        if (!(event.getEntity() instanceof Mob)) return;

        // Allow mobs spawned while the veto is suppressed, or already tracked in the field
        if (WhiteDeathFieldHelper.isSuppressingSpawnVeto()) return;
        if (WhiteDeathFieldHelper.isTrackedInField(event.getEntity().getUUID())) return;

        // Canceling the join keeps the mob out of the level altogether.
        event.setCanceled(true);
    }
}
