// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import java.util.Comparator;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

/** NEAREST_PLAYERS (within 16 blocks, nearest first) and NEAREST_VISIBLE_PLAYER (the nearest non-spectator). */
public class NearbyPlayersSensor<E extends LivingEntity> extends ExtendedSensor<E> {
    protected double radius = 16;

    @Override
    protected void doTick(ServerLevel level, E entity) {
        List<Player> list = new java.util.ArrayList<>(level.getEntitiesOfClass(Player.class,
                entity.getBoundingBox().inflate(radius), p -> p != entity && p.isAlive()));
        list.sort(Comparator.comparingDouble(entity::distanceToSqr));
        // Only NEAREST_PLAYERS and NEAREST_VISIBLE_PLAYER are written here, while SmartBrainLib's
        // sensor also fills NEAREST_VISIBLE_ATTACKABLE_PLAYER.
        BrainUtils.setMemory(entity, MemoryModuleType.NEAREST_PLAYERS, list);
        BrainUtils.setMemory(entity, MemoryModuleType.NEAREST_VISIBLE_PLAYER,
                list.stream().filter(p -> !p.isSpectator()).findFirst().orElse(null));
    }
}
