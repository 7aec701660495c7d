// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public interface OwnableEntity {
    @Nullable UUID getOwnerUUID();

    Level level();

    /** The owner: an online player with that UUID, or (server side) any living entity with it. */
    @Nullable default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        if (id == null) return null;
        LivingEntity player = level().getPlayerByUUID(id);
        if (player != null) return player;
        return level() instanceof ServerLevel sl && sl.getEntity(id) instanceof LivingEntity le ? le : null;
    }
}
