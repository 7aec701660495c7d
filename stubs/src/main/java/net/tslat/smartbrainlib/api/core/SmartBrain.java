// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

/** The brain: sensors fill memories, then core tasks and either the idle or the fight tasks run. */
public class SmartBrain<E extends LivingEntity & SmartBrainOwner<?>> extends Brain<E> {
    private final E owner;
    private List<ExtendedSensor<? super E>> sensors;
    private BrainActivityGroup<?> core, idle, fight;
    private String activity = "idle";

    public SmartBrain(E owner) {
        super(List.of(), List.of());
        this.owner = owner;
    }

    /** Reads the owner's sensors and task groups once, on the first tick. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void init() {
        if (sensors != null) return;
        SmartBrainOwner<?> source = owner;
        sensors = new ArrayList<>();
        for (ExtendedSensor<?> s : source.getSensors()) sensors.add((ExtendedSensor) s);
        core = (BrainActivityGroup) source.getCoreTasks();
        idle = (BrainActivityGroup) source.getIdleTasks();
        fight = (BrainActivityGroup) source.getFightTasks();
    }

    @Override
    public void tick(ServerLevel level, E entity) {
        super.tick(level, entity);
        init();
        long time = level.getGameTime();
        for (ExtendedSensor<? super E> sensor : sensors) sensor.tick(level, entity);
        // Only two activities exist here, chosen solely by whether ATTACK_TARGET is held;
        // SmartBrainLib instead goes through the game's activity system and picks the first valid
        // activity by priority.
        String next = hasMemoryValue(MemoryModuleType.ATTACK_TARGET) ? "fight" : "idle";
        if (!next.equals(activity)) {
            stopAll(activity.equals("fight") ? fight : idle, level, entity, time);
            activity = next;
        }
        run(core, level, entity, time);
        run(activity.equals("fight") ? fight : idle, level, entity, time);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void run(BrainActivityGroup<?> group, ServerLevel level, E entity, long time) {
        for (ExtendedBehaviour b : (List<ExtendedBehaviour>) (List) group.getBehaviours()) {
            if (b.isRunning()) b.tickOrStop(level, entity, time);
            else b.tryStart(level, entity, time);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void stopAll(BrainActivityGroup<?> group, ServerLevel level, E entity, long time) {
        for (ExtendedBehaviour b : (List<ExtendedBehaviour>) (List) group.getBehaviours())
            if (b.isRunning()) b.doStop(level, entity, time);
    }
}
