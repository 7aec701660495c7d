// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.template.subclass;

import io.github.manasmods.tensura.util.SubordinateHelper;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;

/** A mob that can serve an owner: it must not keep fighting its owner or the owner's allies. */
public interface ISubordinate {
    /** True when the entity should drop this target: the target is gone, itself, its owner, or an ally of the owner. */
    default boolean shouldStopTarget(LivingEntity entity, LivingEntity target) {
        if (target == null || !target.isAlive() || target == entity) return true;
        UUID owner = SubordinateHelper.getSubordinateOwnerUUID(entity);
        if (owner == null) return false;
        if (owner.equals(target.getUUID())) return true;
        return owner.equals(SubordinateHelper.getSubordinateOwnerUUID(target));
    }
}
