// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Sets WALK_TARGET to a random spot within 10 blocks horizontally. */
public class SetRandomWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    protected int radius = 10;
    protected float speedModifier = 1.0f;

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        return !BrainUtils.hasMemory(entity, MemoryModuleType.WALK_TARGET);
    }

    @Override
    protected void start(E entity) {
        double dx = entity.getRandom().nextInt(radius * 2 + 1) - radius;
        double dz = entity.getRandom().nextInt(radius * 2 + 1) - radius;
        // This picks a spot at the same height with no footing or path check, while
        // SmartBrainLib's version uses the game's land random-position helper, with a vertical
        // range.
        Vec3 to = new Vec3(entity.getX() + dx, entity.getY(), entity.getZ() + dz);
        BrainUtils.setMemory(entity, MemoryModuleType.WALK_TARGET, new WalkTarget(to, speedModifier, 0));
    }
}
