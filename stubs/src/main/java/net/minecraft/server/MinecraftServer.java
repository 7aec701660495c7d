// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The integrated server. Host entries: new MinecraftServer(registryAccess), createLevel(key) for each dimension
 * (the first one is the overworld unless Level.OVERWORLD is created), getPlayerList().placeNewPlayer(player),
 * tickServer(() -> true) once per game tick.
 */
public class MinecraftServer implements Executor {
    private final RegistryAccess.Frozen registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerScoreboard scoreboard;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private boolean running = true;
    private Thread serverThread = Thread.currentThread();

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess.freeze();
        this.scoreboard = new ServerScoreboard(this);
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        this.playerList = new PlayerList(this);
    }

    /** Host entry: creates (or returns) the level for a dimension key. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, k -> new ServerLevel(this, k));
    }

    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public int getTickCount() { return tickCount; }
    /** Queues work for the start of the next tick's task phase (like the real server's task queue). */
    @Override public void execute(Runnable task) { pendingTasks.add(task); }
    /** Runs every task queued so far (tasks queued while running wait for the next call). */
    public void runAllTasks() {
        List<Runnable> batch = new ArrayList<>();
        Runnable r;
        while ((r = pendingTasks.poll()) != null) batch.add(r);
        for (Runnable task : batch) task.run();
    }

    /** One server tick: ServerTickEvent.Pre, every level ticks, queued work runs, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick(hasTimeLeft);
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }
}
