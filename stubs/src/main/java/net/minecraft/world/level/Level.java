// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A level: blocks in a map keyed by position (unset = air), a list of entities, scheduled block ticks.
 * ServerLevel (server) and ClientLevel (client) extend it.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    /**
     * Every dimension here spans y -64 up to 319, where the game takes the build range from each
     * dimension type, so a nether level here still accepts blocks below y 0.
     */
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private DamageSources damageSources;
    protected long gameTime;
    /** Every entity added to this level; removed ones are dropped lazily. */
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    /** Per column (x,z): y -&gt; state of every non-air block, for height queries. */
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final Scoreboard scoreboard = new Scoreboard();

    private record ScheduledTick(BlockPos pos, Object type, long due) {}
    private record PendingTick(BlockPos pos, Object type) {}
    private final java.util.Set<PendingTick> pendingTicks = new java.util.HashSet<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        // the game's data (vanilla enchantments) is loaded before any level exists
        net.minecraft.world.item.enchantment.Enchantments.bootstrap();
    }

    // ---- basics
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public long getGameTime() { return gameTime; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }
    /** This level's scoreboard (ServerLevel answers with the server's). */
    public Scoreboard getScoreboard() { return scoreboard; }
    /** The server running this level; null on the client (ServerLevel overrides). */
    public MinecraftServer getServer() { return null; }
    public int getMinBuildHeight() { return MIN_Y; }
    public int getMaxBuildHeight() { return MIN_Y + HEIGHT; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }
    /**
     * Loaded means only inside the build height here, and hasChunk always answers true; the game
     * checks which chunks are actually loaded.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }
    @Override public void close() {}

    // ---- entities
    /** Posts EntityJoinLevelEvent (cancelable), then adds the entity and calls onAddedToLevel(). */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved() || entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Live (not removed) entities; drops removed ones from the list. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (!e.isRemoved() && e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (!e.isRemoved() && e.getUUID().equals(uuid)) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> !e.isSpectator()); }

    /** The entity of the list closest to (x, y, z) that the conditions accept for the given looker. */
    public <T extends LivingEntity> T getNearestEntity(List<? extends T> candidates, TargetingConditions conditions, LivingEntity looker,
                                                       double x, double y, double z) {
        T best = null;
        double bestDist = Double.MAX_VALUE;
        for (T e : candidates) {
            if (!conditions.test(looker, e)) continue;
            double d = e.distanceToSqr(x, y, z);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    // ---- blocks
    private static long key(int x, int y, int z) { return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF); }
    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(key(pos.getX(), pos.getY(), pos.getZ()));
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(key(pos.getX(), pos.getY(), pos.getZ())); }

    /**
     * Unlike the game, the block entity is stored without checking the height or that the block
     * there has a block entity. A block entity it replaces is not marked removed.
     */
    public void setBlockEntity(BlockEntity be) {
        BlockPos p = be.getBlockPos();
        be.setLevel(this);
        blockEntities.put(key(p.getX(), p.getY(), p.getZ()), be);
    }

    /** Block entities whose position lies in the given chunk (used by LevelChunk). */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        for (BlockEntity be : blockEntities.values()) {
            BlockPos p = be.getBlockPos();
            if (p.getX() >> 4 == chunk.x && p.getZ() >> 4 == chunk.z) out.put(p, be);
        }
        return out;
    }

    /**
     * Each call builds a new LevelChunk view over this level's maps, unlike the game, which
     * returns the chunk object it keeps loaded, so two calls give different objects.
     */
    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        long k = key(x, y, z);
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        TreeMap<Integer, BlockState> col = columns.computeIfAbsent(column(x, z), c -> new TreeMap<>());
        if (state.isAir()) { blocks.remove(k); col.remove(y); }
        else { blocks.put(k, state); col.put(y, state); }
        if (old.getBlock() != state.getBlock()) {
            BlockEntity oldBe = blockEntities.remove(k);
            if (oldBe != null) oldBe.setRemoved();
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos.immutable(), state);
                if (be != null) setBlockEntity(be);
            }
        } else if (blockEntities.get(k) != null) {
            blockEntities.get(k).setBlockState(state);
        }
        // Only flag bit 1 is read, to notify the six neighbours. The game also sends the change to
        // clients for bit 2, updates neighbour shapes unless bit 16 is set, and calls the old
        // state's onRemove; none of these happens here.
        if (!isClientSide) {
            state.onPlace(this, pos, old, false);
            if ((flags & 1) != 0) {
                for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
                    BlockPos n = pos.relative(d);
                    getBlockState(n).handleNeighborChanged(this, n, state.getBlock(), pos, false);
                }
            }
        }
        return true;
    }

    /**
     * recursionLeft is ignored here; the game passes it on to neighbour shape updates.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) { return setBlock(pos, state, flags); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored here; the game adds flag 64 for a moving block.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) { return destroyBlock(pos, dropBlock, breaker, 512); }

    /**
     * The game also plays the break effect and posts a block-destroy game event here. This stub
     * only drops resources on a server level and puts the fluid's block in place.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock && this instanceof ServerLevel server) {
            Block.dropResources(state, server, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3, recursionLeft);
    }

    /** Height of the first position above the top block matching the heightmap type (min build height if none). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> col = columns.get(column(x, z));
        if (col != null) {
            for (Map.Entry<Integer, BlockState> e : col.descendingMap().entrySet()) {
                if (type.isOpaque().test(e.getValue())) return e.getKey() + 1;
            }
        }
        return getMinBuildHeight();
    }

    /** True if no block collision box intersects the box. */
    public boolean noCollision(AABB box) {
        for (int x = floor(box.minX); x <= floor(box.maxX); x++)
            for (int y = floor(box.minY); y <= floor(box.maxY); y++)
                for (int z = floor(box.minZ); z <= floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) continue;
                    for (AABB b : state.getCollisionShape(this, pos).toAabbs()) {
                        if (b.move(x, y, z).intersects(box)) return false;
                    }
                }
        return true;
    }

    public boolean noCollision(Entity entity, AABB box) { return noCollision(box); }

    // ---- scheduled ticks (run by ServerLevel's tick through runScheduledTicks)
    public void scheduleTick(BlockPos pos, Block block, int delay) { schedule(pos, block, delay); }
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { schedule(pos, fluid, delay); }

    private void schedule(BlockPos pos, Object type, int delay) {
        if (pendingTicks.add(new PendingTick(pos.immutable(), type))) scheduledTicks.add(new ScheduledTick(pos.immutable(), type, gameTime + delay));
    }

    /** Runs every scheduled tick that is due: the block's tick(...) if the block is still there. */
    protected void runScheduledTicks() {
        if (!(this instanceof ServerLevel server)) return;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.due() <= gameTime) { due.add(t); it.remove(); pendingTicks.remove(new PendingTick(t.pos(), t.type())); }
        }
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (t.type() instanceof Block b && state.is(b)) state.tick(server, t.pos(), random);
            if (t.type() instanceof Fluid f && getFluidState(t.pos()).is(f)) getFluidState(t.pos()).tick(this, t.pos());
        }
    }

    /** Gives each stored randomly-ticking block a count/4096 chance of a random tick (crops grow, ...). */
    protected void runRandomTicks(int count) {
        if (!(this instanceof ServerLevel server) || count <= 0) return;
        List<Map.Entry<Long, BlockState>> ticking = new ArrayList<>();
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) if (e.getValue().isRandomlyTicking()) ticking.add(e);
        for (Map.Entry<Long, BlockState> e : ticking) {
            if (random.nextInt(4096) >= count) continue;
            long k = e.getKey();
            int x = (int) (k >> 38), z = (int) (k << 26 >> 38), y = (int) (k << 52 >> 52);
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (state.isRandomlyTicking()) state.randomTick(server, pos, random);
        }
    }

    // ---- ray cast
    /** Walks the blocks along the segment and returns the first hit on a block (or fluid) shape. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        int x = floor(from.x), y = floor(from.y), z = floor(from.z);
        int ex = floor(to.x), ey = floor(to.y), ez = floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = d.x == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x), tdy = d.y == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y), tdz = d.z == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tx = d.x == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? (x + 1 - from.x) : (from.x - x));
        double ty = d.y == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? (y + 1 - from.y) : (from.y - y));
        double tz = d.z == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? (z + 1 - from.z) : (from.z - z));
        for (int guard = 0; guard < 100000; guard++) {
            BlockHitResult hit = clipBlock(ctx, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        BlockHitResult best = hitShape(ctx.getBlockShape(state, this, pos), pos, from, to);
        BlockHitResult fluid = hitShape(ctx.getFluidShape(state.getFluidState(), this, pos), pos, from, to);
        if (fluid != null && (best == null || from.distanceToSqr(fluid.getLocation()) < from.distanceToSqr(best.getLocation()))) best = fluid;
        return best;
    }

    private static BlockHitResult hitShape(VoxelShape shape, BlockPos pos, Vec3 from, Vec3 to) {
        if (shape.isEmpty()) return null;
        List<AABB> boxes = new ArrayList<>();
        for (AABB b : shape.toAabbs()) boxes.add(b.move(pos.getX(), pos.getY(), pos.getZ()));
        return AABB.clip(boxes, from, to, pos);
    }

    private static int floor(double v) { return (int) Math.floor(v); }

    // ---- explosions
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, null, x, y, z, radius, fire, interaction);
    }

    public Explosion explode(Entity source, DamageSource damageSource, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The mapping ignores game rules: in the game, MOB keeps blocks when mob griefing is off,
        // and BLOCK, MOB and TNT choose between DESTROY and DESTROY_WITH_DECAY by their drop-decay
        // rules.
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK -> Explosion.BlockInteraction.DESTROY;
            case MOB, TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        Explosion explosion = new Explosion(this, source, damageSource, x, y, z, radius, fire, blocks);
        if (!isClientSide) {
            explosion.explode();
            explosion.finalizeExplosion(true);
        }
        return explosion;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    // ---- effects that show or sound nothing here
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {}
}
