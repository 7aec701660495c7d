/*
 * Every 40 ticks on the server, reads the player's MOB_WANDERING percent and rolls it once per mob
 * in a box reaching 16 blocks around the player. A positive percent sends mobs that are idle (no
 * target, navigation finished) pathing to the player. A negative percent acts on mobs that target
 * the player or whose path ends within 4 blocks of them: they are stopped and sent 10 blocks
 * straight away. Each successful roll adds one mastery point.
 */
package org.valrolix.petals.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Schrodinger mob wandering: every 40 ticks, idle mobs within 16 blocks may be sent toward the player.
 * With a negative chance, mobs heading toward the player are sent away instead.
 */
@EventBusSubscriber
public class SchrodingerMobWanderingEventHandler {

    private static final int CHECK_INTERVAL = 40;
    private static final double RADIUS = 16.0;
    // How far a repelled mob is sent away from the player
    private static final double REPEL_DISTANCE = 10.0;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // tickCount is per player, so each player runs this check on their own 40-tick phase.
        if (player.tickCount % CHECK_INTERVAL != 0) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        SchrodingerAccess.get(player).ifPresent(access -> {
            float chance = access.getPercent(SchrodingerCategory.MOB_WANDERING);
            // Zero switches the effect off; the sign picks the mode and the magnitude is the
            // chance.
            if (chance == 0f) return;
            boolean repel = chance < 0f;

            AABB area = player.getBoundingBox().inflate(RADIUS);
            for (Mob mob : level.getEntitiesOfClass(Mob.class, area)) {
                // Attract mode only takes mobs with no target and a finished path, so it never
                // pulls a mob off an active chase or route.
                boolean affected = repel
                        ? isHeadingTowardPlayer(mob, player)
                        : mob.getTarget() == null && mob.getNavigation().isDone();
                if (!affected) continue;
                // nextFloat is in [0,1), so for example chance -25 gives 0.25 and a mob passes
                // about one time in four; a magnitude of 100 or more always passes.
                if (level.getRandom().nextFloat() >= Math.abs(chance) / 100f) continue;
                if (repel) {
                    // The current path is stopped before the new one is set, so the flee order
                    // replaces the approach instead of competing with it.
                    mob.getNavigation().stop();
                    Vec3 away = mob.position().subtract(player.position());
                    // A mob standing on the player's position has no usable away direction, so it
                    // is pushed along +X instead.
                    if (away.lengthSqr() < 1.0E-4) away = new Vec3(1, 0, 0);
                    // The target is measured from the mob, not the player, so a mob 3 blocks out
                    // ends up about 13 blocks away.
                    Vec3 fleeTo = mob.position().add(away.normalize().scale(REPEL_DISTANCE));
                    mob.getNavigation().moveTo(fleeTo.x, fleeTo.y, fleeTo.z, 1.0);
                } else {
                    mob.getNavigation().moveTo(player, 1.0);
                }
                access.addMasteryPoint(player);
            }
        });
    }

    /**
     * True when the mob targets this player, or when its path ends at a block whose center is less
     * than 4 blocks from the player's position.
     */
    private static boolean isHeadingTowardPlayer(Mob mob, Player player) {
        if (mob.getTarget() == player) return true;
        Path path = mob.getNavigation().getPath();
        if (path == null) return false;
        BlockPos target = path.getTarget();

        return target != null && target.closerToCenterThan(player.position(), 4.0);
    }
}
