// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Straight-line navigation: steers the mob's MoveControl toward a point or a followed entity until it arrives. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable protected Path path;
    @Nullable private Vec3 target;
    @Nullable private Entity followed;
    protected double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        followed = null;
        return start(new Vec3(x, y, z), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        followed = entity;
        return start(entity.position(), speed);
    }

    /**
     * Always returns a one-node path straight to pos, ignoring accuracy and terrain, whereas
     * Minecraft runs a pathfinder and can return null.
     */
    @Nullable public Path createPath(BlockPos pos, int accuracy) {
        return new Path(List.of(new Node(pos.getX(), pos.getY(), pos.getZ())), pos, true);
    }

    private boolean start(Vec3 to, double speed) {
        target = to;
        speedModifier = speed;
        path = createPath(BlockPos.containing(to), 0);
        // Always reports success, unlike Minecraft, where moveTo gives false when no path can be
        // found.
        return true;
    }

    @Nullable public Path getPath() { return path; }
    public boolean isDone() { return target == null; }
    public void stop() {
        target = null;
        followed = null;
        path = null;
    }

    public void tick() {
        if (target == null) return;
        if (followed != null) {
            if (!followed.isAlive()) { stop(); return; }
            target = followed.position();
        }
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double reach = Math.max(0.5, mob.getBbWidth() * 0.75);
        if (followed != null) reach = mob.getBbWidth() / 2.0 + followed.getBbWidth() / 2.0 + 0.2;
        if (dx * dx + dz * dz < reach * reach && Math.abs(target.y - mob.getY()) < 1.5) {
            if (followed == null) stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
