// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.behaviour.custom.look;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Turns the mob's head and body towards the LOOK_TARGET memory while it is set. */
public class LookAtTarget<E extends Mob> extends ExtendedBehaviour<E> {
    public LookAtTarget() {
        runFor(e -> 45 + e.getRandom().nextInt(45));
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) {
        return BrainUtils.hasMemory(entity, MemoryModuleType.LOOK_TARGET);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return BrainUtils.hasMemory(entity, MemoryModuleType.LOOK_TARGET);
    }

    @Override
    protected void start(E entity) {
        tick(entity);
    }

    @Override
    protected void tick(E entity) {
        PositionTracker tracker = BrainUtils.getMemory(entity, MemoryModuleType.LOOK_TARGET);
        if (tracker == null) return;
        Vec3 p = tracker.currentPosition();
        double dx = p.x - entity.getX(), dy = p.y - entity.getEyeY(), dz = p.z - entity.getZ();
        // Rotation is set outright each tick, with no turn-speed limit, while SmartBrainLib's
        // version aims through the mob's look control instead.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        entity.setYRot(yaw);
        entity.setYHeadRot(yaw);
        entity.setXRot(pitch);
    }

    @Override
    protected void stop(E entity) {
        BrainUtils.clearMemory(entity, MemoryModuleType.LOOK_TARGET);
    }
}
