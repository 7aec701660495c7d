// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Sets LOOK_TARGET to a random point around the mob's eyes when it has nothing to look at. */
public class SetRandomLookTarget<E extends Mob> extends ExtendedBehaviour<E> {
    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        return !BrainUtils.hasMemory(entity, MemoryModuleType.LOOK_TARGET);
    }

    @Override
    protected void start(E entity) {
        double angle = entity.getRandom().nextDouble() * Math.PI * 2;
        Vec3 at = new Vec3(entity.getX() + Math.cos(angle) * 4, entity.getEyeY(), entity.getZ() + Math.sin(angle) * 4);
        BrainUtils.setMemory(entity, MemoryModuleType.LOOK_TARGET, new BlockPosTracker(at));
    }
}
