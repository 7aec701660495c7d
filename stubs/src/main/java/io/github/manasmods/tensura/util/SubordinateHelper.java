// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.util.BrainUtils;

/** Who a subordinate serves (its permanent owner, else its tamer) and what that means for targeting. */
public final class SubordinateHelper {
    private SubordinateHelper() {}

    @Nullable
    public static UUID getSubordinateOwnerUUID(Entity entity) {
        if (entity instanceof LivingEntity living) {
            IExistence existence = TensuraStorages.getExistenceFrom(living);
            if (existence != null && existence.getPermanentOwner() != null) return existence.getPermanentOwner();
        }
        return entity instanceof OwnableEntity ownable ? ownable.getOwnerUUID() : null;
    }

    /** The target is the entity itself, its owner, its subordinate, or serves the same owner. */
    public static boolean isAlly(LivingEntity entity, Entity target) {
        if (entity == target) return true;
        UUID owner = getSubordinateOwnerUUID(entity);
        UUID targetOwner = getSubordinateOwnerUUID(target);
        if (entity.getUUID().equals(targetOwner)) return true;
        if (owner == null) return false;
        return owner.equals(target.getUUID()) || owner.equals(targetOwner);
    }

    /** Makes the mob forget its attack target (mob target and brain memory). */
    public static void removeTarget(Mob mob) {
        mob.setTarget(null);
        if (mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) BrainUtils.setTargetOfEntity(mob, null);
    }

    /** Puts a subordinate into protect mode: it follows its owner and defends it (stands up if sitting). */
    public static void setProtect(Mob mob) {
        if (mob instanceof TensuraTamableEntity tamable) {
            tamable.setBehaviour(TensuraTamableEntity.BEHAVIOUR_PROTECT);
            tamable.setOrderedToSit(false);
            tamable.setWandering(false);
        }
        mob.setPersistenceRequired();
    }
}
