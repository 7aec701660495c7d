// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core;

import com.mojang.serialization.Dynamic;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.tslat.smartbrainlib.api.SmartBrainOwner;

/** Brain provider that builds a SmartBrain from the owner's sensors and task groups. */
public class SmartBrainProvider<E extends LivingEntity & SmartBrainOwner<?>> extends Brain.Provider<E> {
    private final E owner;

    public SmartBrainProvider(E owner) {
        super(List.of(), List.of());
        this.owner = owner;
    }

    @Override
    public Brain<E> makeBrain(Dynamic<?> ops) {
        return new SmartBrain<>(owner);
    }
}
