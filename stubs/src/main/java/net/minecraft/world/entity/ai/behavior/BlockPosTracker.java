// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** A fixed position. */
public class BlockPosTracker implements PositionTracker {
    private final BlockPos blockPos;
    private final Vec3 centerPosition;

    public BlockPosTracker(Vec3 pos) {
        this.blockPos = BlockPos.containing(pos);
        this.centerPosition = pos;
    }

    @Override
    public Vec3 currentPosition() { return centerPosition; }
}
