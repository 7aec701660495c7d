// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.phys.Vec3;

/** A position a brain walks or looks to: fixed (BlockPosTracker) or following an entity (EntityTracker). */
public interface PositionTracker {
    Vec3 currentPosition();
}
