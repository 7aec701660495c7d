// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** A server-side level: ticks its entities each game tick with EntityTickEvent.Pre/Post around entity.tick(). */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private BlockPos sharedSpawnPos = BlockPos.ZERO;
    private float sharedSpawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public ServerScoreboard getScoreboard() { return server.getScoreboard(); }
    /**
     * The game builds this from the world difficulty, the day time, the chunk's inhabited time and
     * the moon brightness. Here only the game time is passed, and pos is ignored.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getGameTime()); }
    public BlockPos getSharedSpawnPos() { return sharedSpawnPos; }
    public float getSharedSpawnAngle() { return sharedSpawnAngle; }
    /**
     * Only stores the position and angle; the game also writes them into the level data and sends
     * the new spawn to the players.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) { sharedSpawnPos = pos.immutable(); sharedSpawnAngle = angle; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** The randomTickSpeed game rule (random block ticks per 4096 blocks per tick; 3 like vanilla). */
    public int randomTickSpeed = 3;

    /** One level tick: game time, due block ticks, random block ticks, then every live entity (passengers ride with their vehicle). */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        runScheduledTicks();
        runRandomTicks(randomTickSpeed);
        // Every entity ticks here, whatever chunk it is in; the game ticks only entities in chunks
        // loaded to entity-ticking level.
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            if (entity.isPassenger() && entity.getVehicle() != null && !entity.getVehicle().isRemoved()) continue;
            tickNonPassenger(entity);
        }
        chunkSource.tick();
    }

    private void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        entity.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) entity.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        for (Entity passenger : entity.getPassengers()) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
            passenger.stopRiding();
            return;
        }
        passenger.setOldPosAndRot();
        passenger.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(passenger)).isCanceled()) passenger.rideTick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(passenger));
        for (Entity p : passenger.getPassengers()) tickPassenger(passenger, p);
    }

    /** Every live entity of this level that passes the type test and the predicate. */
    public <T extends Entity> List<? extends T> getEntities(net.minecraft.world.level.entity.EntityTypeTest<Entity, T> test, java.util.function.Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    public boolean addFreshEntityWithPassengers(Entity entity) {
        boolean added = addFreshEntity(entity);
        for (Entity p : entity.getPassengers()) addFreshEntityWithPassengers(p);
        return added;
    }

    public void addDuringTeleport(Entity entity) {
        entities.remove(entity);
        addFreshEntity(entity);
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    /** Takes a player out of this level right away (dimension change, logout, respawn). */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        entities.remove(player);
    }

    /** Sends the particles to the players within 32 blocks (see below); returns how many got them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int n = 0;
        for (ServerPlayer p : players()) if (sendParticles(p, particle, false, x, y, z, count, dx, dy, dz, speed)) n++;
        return n;
    }

    /** The particles packet: the client playing this player spawns them in its level as the game's client does. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this || player.distanceToSqr(x, y, z) >= (longDistance ? 262144.0 : 1024.0)) return false;
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null || !client.player.getUUID().equals(player.getUUID())
                || client.level.dimension() != dimension()) return true;
        if (count == 0) {
            client.level.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
        }
        for (int i = 0; i < count; i++) {
            client.level.addParticle(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
        return true;
    }

    @Override public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
