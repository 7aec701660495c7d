// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** The client's copy of a level (isClientSide = true); its particles go to the client's ParticleEngine. */
public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private BlockPos spawnPos = BlockPos.ZERO;
    private float spawnAngle;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, true);
        this.minecraft = minecraft;
    }

    public BlockPos getSharedSpawnPos() { return spawnPos; }

    public float getSharedSpawnAngle() { return spawnAngle; }

    /** The blocks the server sent this client: in one process, those of the integrated server's level of this dimension. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerLevel source = server == null ? null : server.getLevel(dimension());
        return source == null ? super.getBlockState(pos) : source.getBlockState(pos);
    }

    /** Adds an entity sent by the server (or the local player). */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    /** One client level tick: game time, then every entity (EntityTickEvent.Pre / tick / Post). */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        tickEntities();
    }

    public void tickEntities() {
        List<Entity> copy = new ArrayList<>(getAllEntities());
        for (Entity entity : copy) {
            if (entity.isRemoved() || entity.isPassenger()) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            entity.tickCount++;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        minecraft.particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
