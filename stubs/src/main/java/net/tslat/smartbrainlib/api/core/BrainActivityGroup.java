// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

/** An ordered list of behaviours run together for one activity (core, idle or fight). */
public class BrainActivityGroup<T extends LivingEntity & SmartBrainOwner<T>> {
    private final List<ExtendedBehaviour<? super T>> behaviours = new ArrayList<>();

    public List<ExtendedBehaviour<? super T>> getBehaviours() { return behaviours; }

    @SafeVarargs
    public final BrainActivityGroup<T> behaviours(ExtendedBehaviour<? super T>... list) {
        behaviours.addAll(List.of(list));
        return this;
    }

    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> empty() {
        return new BrainActivityGroup<>();
    }

    @SafeVarargs
    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> coreTasks(ExtendedBehaviour<? super T>... list) {
        return new BrainActivityGroup<T>().behaviours(list);
    }

    @SafeVarargs
    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> idleTasks(ExtendedBehaviour<? super T>... list) {
        return new BrainActivityGroup<T>().behaviours(list);
    }

    /**
     * The three factories build identical groups here, while SmartBrainLib's also set each group's
     * activity and start priority, and fightTasks also requires and wipes ATTACK_TARGET.
     */
    @SafeVarargs
    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> fightTasks(ExtendedBehaviour<? super T>... list) {
        return new BrainActivityGroup<T>().behaviours(list);
    }
}
