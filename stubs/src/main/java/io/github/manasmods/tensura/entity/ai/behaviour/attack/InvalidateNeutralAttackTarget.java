// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.ai.behaviour.attack;

import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.InvalidateAttackTarget;

/** InvalidateAttackTarget that, by default, also drops targets a subordinate must not fight (its owner and allies). */
public class InvalidateNeutralAttackTarget<E extends Mob> extends InvalidateAttackTarget<E> {
    public InvalidateNeutralAttackTarget() {
        invalidateIf((entity, target) -> entity instanceof ISubordinate sub && sub.shouldStopTarget(entity, target));
    }
}
