// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Runs goals by priority (lower first); a goal needs its flags free or held by an interruptable lower-priority goal. */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locked = new EnumMap<>(Goal.Flag.class);

    public GoalSelector() { }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        // Vanilla keeps goals in insertion order and does not sort them by priority.
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.stop();
        locked.values().removeIf(x -> x == e);
    }

    public void tick() {
        for (Entry e : new ArrayList<>(goals)) if (e.running && !e.goal.canContinueToUse()) stop(e);
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running) continue;
            boolean free = true;
            for (Goal.Flag f : e.goal.getFlags()) {
                Entry holder = locked.get(f);
                if (holder != null && !(holder.priority > e.priority && holder.goal.isInterruptable())) { free = false; break; }
            }
            if (!free || !e.goal.canUse()) continue;
            for (Goal.Flag f : e.goal.getFlags()) {
                Entry holder = locked.get(f);
                if (holder != null && holder.running) stop(holder);
                locked.put(f, e);
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : new ArrayList<>(goals)) if (e.running) e.goal.tick();
    }

    private static final class Entry {
        final int priority; final Goal goal; boolean running;
        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }
}
