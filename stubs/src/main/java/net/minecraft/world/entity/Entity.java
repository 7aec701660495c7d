// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.neoforged.neoforge.fluids.FluidType;

/** Base of every entity: position, motion, simple block collision, removal, NBT save/load. */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double EPS = 1.0E-7;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected String stringUUID = uuid.toString();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    public boolean hurtMarked;
    public boolean hasImpulse;
    @Nullable private java.util.Collection<ItemEntity> captureDrops;
    public boolean noPhysics;
    public boolean noCulling;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    public float walkDist;
    public float walkDistO;
    public float moveDist;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    @Nullable private RemovalReason removalReason;
    private CompoundTag persistentData;
    private int remainingFireTicks = -1;
    private boolean invulnerable;
    private boolean silent;
    private boolean noGravity;
    private boolean hasGlowingTag;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean customNameVisible;
    @Nullable private Component customName;
    private final Set<String> tags = new HashSet<>();
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private int portalCooldown;
    protected boolean firstTick = true;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        this.bb = dimensions.makeBoundingBox(Vec3.ZERO);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) { }

    public SynchedEntityData getEntityData() { return entityData; }

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; this.stringUUID = uuid.toString(); }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !isRemoved(); }

    /** NeoForge: free-form data kept by the entity and saved with it (under "NeoForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return blockPosition; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public BlockPos getBlockPosBelowThatAffectsMyMovement() { return BlockPos.containing(position.x, bb.minY - 0.5000001, position.z); }

    public final void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
        setBoundingBox(makeBoundingBox());
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }
    public void copyPosition(Entity other) { moveTo(other.getX(), other.getY(), other.getZ(), other.getYRot(), other.getXRot()); }

    public void setOldPosAndRot() {
        xo = xOld = position.x;
        yo = yOld = position.y;
        zo = zOld = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    /**
     * Moves on either side and leaves passengers where they are; Minecraft's version acts only on
     * a server level and then repositions the passengers.
     */
    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
    }

    /** Moves this entity to the transition's level: a new entity of the same type with this one's data, this one removed. */
    @Nullable
    public Entity changeDimension(DimensionTransition transition) {
        if (!(level instanceof ServerLevel) || isRemoved()) return null;
        ServerLevel target = transition.newLevel();
        Entity copy = type.create(target);
        if (copy == null) return null;
        copy.restoreFrom(this);
        copy.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), copy.getXRot());
        copy.setDeltaMovement(transition.speed());
        setRemoved(RemovalReason.CHANGED_DIMENSION);
        target.addDuringTeleport(copy);
        transition.postDimensionTransition().onTransition(copy);
        return copy;
    }

    /** Copies saved data (including UUID) from another entity, as a dimension change does. */
    public void restoreFrom(Entity other) {
        CompoundTag tag = other.saveWithoutId(new CompoundTag());
        tag.remove("Dimension");
        load(tag);
        portalCooldown = other.portalCooldown;
    }

    // ---- motion / rotation ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
    public void push(Entity other) {
        if (isPassengerOfSameVehicle(other) || other.noPhysics || noPhysics) return;
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx /= d;
            dz /= d;
            double f = Math.min(1.0, 1.0 / d) * 0.05;
            dx *= f;
            dz *= f;
            if (!isVehicle() && isPushable()) push(-dx, 0.0, -dz);
            if (!other.isVehicle() && other.isPushable()) other.push(dx, 0.0, dz);
        }
    }

    public float getYRot() { return yRot; }
    public void setYRot(float v) { if (Float.isFinite(v)) yRot = v; }
    public float getXRot() { return xRot; }
    /**
     * Pitch is clamped to [-90, 90] in this setter, so 120 is stored as 90; Minecraft's setXRot
     * keeps any finite value and leaves clamping to its callers.
     */
    public void setXRot(float v) { if (Float.isFinite(v)) xRot = Math.max(-90.0F, Math.min(90.0F, v)); }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float v) { }
    public void setYBodyRot(float v) { }
    public float getViewYRot(float partial) { return partial == 1.0F ? yRot : Mth.lerp(partial, yRotO, yRot); }
    public float getViewXRot(float partial) { return partial == 1.0F ? xRot : Mth.lerp(partial, xRotO, xRot); }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getViewVector(float partial) { return calculateViewVector(getViewXRot(partial), getViewYRot(partial)); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        float cy = Mth.cos(yaw);
        float sy = Mth.sin(yaw);
        float cp = Mth.cos(pitch);
        float sp = Mth.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    // ---- size ----
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    /**
     * Always STANDING, and there is no pose setter; Minecraft keeps the pose in synced data, so
     * crouching, swimming and sleeping poses and their dimensions never appear here.
     */
    public Pose getPose() { return Pose.STANDING; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float getEyeHeight() { return eyeHeight; }
    public double getEyeY() { return position.y + eyeHeight; }
    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public final Vec3 getEyePosition(float partial) {
        double x = Mth.lerp(partial, xo, getX());
        double y = Mth.lerp(partial, yo, getY()) + eyeHeight;
        double z = Mth.lerp(partial, zo, getZ());
        return new Vec3(x, y, z);
    }
    public AABB getBoundingBox() { return bb; }
    public final void setBoundingBox(AABB box) { bb = box; }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public void refreshDimensions() {
        EntityDimensions fresh = getDimensions(getPose());
        dimensions = fresh;
        eyeHeight = fresh.eyeHeight();
        setBoundingBox(makeBoundingBox());
    }

    // ---- flags ----
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean v) { invulnerable = v; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean v) { silent = v; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean v) { noGravity = v; }
    public void setGlowingTag(boolean v) { hasGlowingTag = v; }
    public boolean isCurrentlyGlowing() { return hasGlowingTag; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean v) { invisible = v; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    /**
     * Follows the shift key directly; Minecraft answers from the CROUCHING pose, which getPose
     * here never reports.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean isAttackable() { return true; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean ignoreExplosion(Explosion explosion) { return false; }
    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = (bb.getXsize() + bb.getYsize() + bb.getZsize()) / 3.0;
        if (Double.isNaN(size)) size = 1.0;
        size *= 64.0;
        // No view scale is applied; Minecraft multiplies the limit by a client-set view scale,
        // which defaults to 1.
        return distance < size * size;
    }
    public float maxUpStep() { return 0.0F; }

    // ---- names ----
    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getTypeName();
    }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }
    public String getScoreboardName() { return stringUUID; }

    @Nullable public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }

    public boolean isAlliedTo(Entity other) { return isAlliedTo(other.getTeam()); }

    public boolean isAlliedTo(@Nullable Team team) { return getTeam() != null && getTeam().isAlliedTo(team); }

    public void sendSystemMessage(Component message) { }

    // ---- fire ----
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) setRemainingFireTicks(ticks); }
    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void clearFire() { setRemainingFireTicks(0); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    // ---- fluids ----
    /** NeoForge: how far the given fluid type reaches above the bottom of this entity's box (0 when not in it). */
    public double getFluidTypeHeight(FluidType type) {
        AABB box = getBoundingBox().deflate(0.001);
        double best = 0.0;
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            FluidState fs = level.getFluidState(p);
            if (fs.isEmpty() || fs.getFluidType() != type) continue;
            double top = p.getY() + fs.getHeight(level, p);
            if (top >= box.minY) best = Math.max(best, top - box.minY);
        }
        return best;
    }

    public boolean isInFluidType(FluidType type) { return getFluidTypeHeight(type) > 0.0; }

    /** NeoForge: the fluid type reaching highest into this entity's box, or null. */
    @Nullable public FluidType getMaxHeightFluidType() {
        AABB box = getBoundingBox().deflate(0.001);
        FluidType bestType = null;
        double best = 0.0;
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            FluidState fs = level.getFluidState(p);
            if (fs.isEmpty()) continue;
            double top = p.getY() + fs.getHeight(level, p);
            if (top >= box.minY && top - box.minY > best) {
                best = top - box.minY;
                bestType = fs.getFluidType();
            }
        }
        return bestType;
    }

    private boolean touchesFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag, double fromY) {
        AABB box = getBoundingBox().deflate(0.001);
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(fromY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            FluidState fs = level.getFluidState(p);
            if (!fs.isEmpty() && fs.is(tag) && p.getY() + fs.getHeight(level, p) >= fromY) return true;
        }
        return false;
    }

    public boolean isInWater() { return touchesFluid(FluidTags.WATER, getBoundingBox().minY + 0.001); }
    public boolean isInLava() { return touchesFluid(FluidTags.LAVA, getBoundingBox().minY + 0.001); }
    // ---- ticking ----
    public void tick() { baseTick(); }

    public void baseTick() {
        walkDistO = walkDist;
        xRotO = getXRot();
        yRotO = getYRot();
        if (portalCooldown > 0) portalCooldown--;
        if (!level.isClientSide && remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(remainingFireTicks - 4);
                if (remainingFireTicks < 0) clearFire();
            } else {
                if (remainingFireTicks % 20 == 0 && !isInLava()) hurt(damageSources().onFire(), 1.0F);
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
        if (isInLava()) {
            lavaHurt();
            fallDistance *= 0.5F;
        } else if (isInWater()) {
            fallDistance = 0.0F;
            if (remainingFireTicks > 0) clearFire();
        } else if (getMaxHeightFluidType() != null) {
            // NeoForge: any other fluid type softens falls by its modifier and may put out fire.
            FluidType fluid = getMaxHeightFluidType();
            fallDistance *= fluid.getFallDistanceModifier(this);
            if (remainingFireTicks > 0 && fluid.canExtinguish(this)) clearFire();
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
        firstTick = false;
    }

    public void lavaHurt() {
        if (!fireImmune()) {
            igniteForSeconds(15.0F);
            hurt(damageSources().lava(), 4.0F);
        }
    }

    protected void onBelowWorld() { discard(); }

    // ---- movement with block collision ----
    public void move(MoverType moverType, Vec3 movement) {
        // moverType is ignored here; Minecraft limits piston moves and scales movement by the
        // stuck multiplier that cobwebs and berry bushes set.
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            horizontalCollision = verticalCollision = verticalCollisionBelow = false;
            return;
        }
        Vec3 allowed = collide(movement);
        if (allowed.lengthSqr() > EPS) setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        boolean xHit = !Mth.equal(movement.x, allowed.x);
        boolean zHit = !Mth.equal(movement.z, allowed.z);
        horizontalCollision = xHit || zHit;
        verticalCollision = movement.y != allowed.y;
        verticalCollisionBelow = verticalCollision && movement.y < 0.0;
        setOnGround(verticalCollisionBelow);
        BlockPos below = getOnPos();
        BlockState belowState = level.getBlockState(below);
        checkFallDamage(allowed.y, onGround(), belowState, below);
        if (isRemoved()) return;
        if (horizontalCollision) {
            Vec3 d = getDeltaMovement();
            setDeltaMovement(xHit ? 0.0 : d.x, d.y, zHit ? 0.0 : d.z);
        }
        if (verticalCollision) {
            Vec3 d = getDeltaMovement();
            // Vertical speed is always zeroed after a vertical hit; Minecraft lets the block below
            // adjust it, which is how slime blocks and beds bounce.
            setDeltaMovement(d.x, 0.0, d.z);
        }
        walkDist += (float) (allowed.horizontalDistance() * 0.6);
        moveDist += (float) (allowed.length() * 0.6);
        float f = getBlockSpeedFactor();
        setDeltaMovement(getDeltaMovement().multiply(f, 1.0, f));
    }

    protected void checkFallDamage(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Calls causeFallDamage directly with multiplier 1 and ignores state and pos;
            // Minecraft routes the landing through the block's fallOn, so hay bales, beds and
            // slime blocks can reduce or cancel fall damage there but not here.
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    public void resetFallDistance() { fallDistance = 0.0F; }

    /** Collision boxes of the blocks the given box touches. */
    protected List<AABB> blockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(area.minX - EPS) - 1, Mth.floor(area.minY - EPS) - 1, Mth.floor(area.minZ - EPS) - 1,
                Mth.floor(area.maxX + EPS) + 1, Mth.floor(area.maxY + EPS) + 1, Mth.floor(area.maxZ + EPS) + 1)) {
            BlockState state = level.getBlockState(p);
            if (state.isAir()) continue;
            for (AABB box : state.getCollisionShape(level, p).toAabbs()) {
                AABB moved = box.move(p.getX(), p.getY(), p.getZ());
                if (moved.intersects(area)) out.add(moved);
            }
        }
        return out;
    }

    private static Vec3 sweep(AABB box, Vec3 m, List<AABB> obstacles) {
        double dy = m.y;
        for (AABB o : obstacles) dy = clip(o, box, dy, 1);
        box = box.move(0.0, dy, 0.0);
        double dx = m.x, dz = m.z;
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst) {
            for (AABB o : obstacles) dz = clip(o, box, dz, 2);
            box = box.move(0.0, 0.0, dz);
        }
        for (AABB o : obstacles) dx = clip(o, box, dx, 0);
        box = box.move(dx, 0.0, 0.0);
        if (!zFirst) {
            for (AABB o : obstacles) dz = clip(o, box, dz, 2);
        }
        return new Vec3(dx, dy, dz);
    }

    /** Shortens a move along one axis (0=x, 1=y, 2=z) so the box stops at the obstacle. */
    private static double clip(AABB o, AABB b, double d, int axis) {
        if (d == 0.0) return 0.0;
        double oMin0, oMax0, bMin0, bMax0, oMin1, oMax1, bMin1, bMax1, oMin, oMax, bMin, bMax;
        if (axis == 0) { oMin = o.minX; oMax = o.maxX; bMin = b.minX; bMax = b.maxX; oMin0 = o.minY; oMax0 = o.maxY; bMin0 = b.minY; bMax0 = b.maxY; oMin1 = o.minZ; oMax1 = o.maxZ; bMin1 = b.minZ; bMax1 = b.maxZ; }
        else if (axis == 1) { oMin = o.minY; oMax = o.maxY; bMin = b.minY; bMax = b.maxY; oMin0 = o.minX; oMax0 = o.maxX; bMin0 = b.minX; bMax0 = b.maxX; oMin1 = o.minZ; oMax1 = o.maxZ; bMin1 = b.minZ; bMax1 = b.maxZ; }
        else { oMin = o.minZ; oMax = o.maxZ; bMin = b.minZ; bMax = b.maxZ; oMin0 = o.minX; oMax0 = o.maxX; bMin0 = b.minX; bMax0 = b.maxX; oMin1 = o.minY; oMax1 = o.maxY; bMin1 = b.minY; bMax1 = b.maxY; }
        if (oMax0 - EPS <= bMin0 || oMin0 + EPS >= bMax0 || oMax1 - EPS <= bMin1 || oMin1 + EPS >= bMax1) return d;
        if (d > 0.0 && oMin >= bMax - EPS) {
            double gap = oMin - bMax;
            if (gap < d) return Math.max(0.0, gap);
        } else if (d < 0.0 && oMax <= bMin + EPS) {
            double gap = oMax - bMin;
            if (gap > d) return Math.min(0.0, gap);
        }
        return d;
    }

    protected Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        if (movement.lengthSqr() == 0.0) return movement;
        // Only block collision shapes are gathered; Minecraft also stops entities at the world
        // border and against entities that canBeCollidedWith, such as boats and shulkers.
        List<AABB> obstacles = blockCollisions(box.expandTowards(movement));
        Vec3 result = obstacles.isEmpty() ? movement : sweep(box, movement, obstacles);
        boolean xHit = movement.x != result.x, zHit = movement.z != result.z;
        boolean groundBelow = onGround() || (movement.y != result.y && movement.y < 0.0);
        float step = maxUpStep();
        if (step > 0.0F && groundBelow && (xHit || zHit)) {
            List<AABB> stepObstacles = blockCollisions(box.expandTowards(movement.x, step, movement.z));
            Vec3 up = sweep(box, new Vec3(movement.x, step, movement.z), stepObstacles);
            AABB raised = box.move(up);
            double down = -up.y + (movement.y < 0 ? movement.y : 0.0);
            double dy = down;
            for (AABB o : stepObstacles) dy = clip(o, raised, dy, 1);
            Vec3 stepped = new Vec3(up.x, up.y + dy, up.z);
            if (stepped.horizontalDistanceSqr() > result.horizontalDistanceSqr() + EPS) return stepped;
        }
        return result;
    }

    /** Speed factor of the block the entity stands in or on (soul sand, honey...). */
    public float getBlockSpeedFactor() {
        BlockState in = level.getBlockState(blockPosition());
        float f = in.getBlock().getSpeedFactor();
        // The block below is consulted whenever the block at the feet has factor 1; Minecraft
        // skips that fallback when the feet are in water or a bubble column, so soul sand under
        // water slows an entity here but not there.
        return f == 1.0F ? level.getBlockState(getBlockPosBelowThatAffectsMyMovement()).getBlock().getSpeedFactor() : f;
    }

    public float getBlockJumpFactor() {
        float f = level.getBlockState(blockPosition()).getBlock().getJumpFactor();
        return f == 1.0F ? level.getBlockState(getBlockPosBelowThatAffectsMyMovement()).getBlock().getJumpFactor() : f;
    }

    // ---- damage ----
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() { hurtMarked = true; }

    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || (invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer())
                || (source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune());
    }

    /** Called on the killer when it killed an entity; true when handled. */
    public boolean killedEntity(ServerLevel level, LivingEntity killed) { return true; }

    public void kill() { remove(RemovalReason.KILLED); }

    // ---- removal ----
    public final boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public final void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Only marks the entity and detaches riders; nothing here notifies a level callback of the
        // removal as Minecraft does.
        if (removalReason.shouldDestroy()) stopRiding();
        getPassengers().forEach(Entity::stopRiding);
        onRemovedFromLevel();
    }

    protected void unsetRemoved() { removalReason = null; }

    /** NeoForge: called when the entity was added to a level. */
    public void onAddedToLevel() { }

    /** NeoForge: called when the entity left its level. */
    public void onRemovedFromLevel() { }

    /** Right-click on this entity by a player; PASS lets the held item handle it. */
    public net.minecraft.world.InteractionResult interact(Player player, net.minecraft.world.InteractionHand hand) { return net.minecraft.world.InteractionResult.PASS; }

    /** Called when a player's box touches this entity (item pickup). */
    public void playerTouch(Player player) { }

    // ---- riding ----
    @Nullable public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    /**
     * Compares direct vehicles only, so a rider and its own mount, or riders stacked at different
     * depths, count as not sharing; Minecraft compares root vehicles, which also keeps push from
     * shoving a rider against its mount.
     */
    public boolean isPassengerOfSameVehicle(Entity e) { return vehicle != null && vehicle == e.vehicle; }
    public Entity getRootVehicle() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public boolean startRiding(Entity target, boolean force) {
        // force is ignored: a ride is refused only for the current vehicle, the entity itself or a
        // loop, while Minecraft also checks canRide and canAddPassenger when force is false.
        if (target == vehicle || target == this) return false;
        for (Entity e = target; e != null; e = e.vehicle) if (e == this) return false;
        if (isPassenger()) stopRiding();
        vehicle = target;
        target.passengers.add(this);
        target.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void positionRider(Entity passenger) {
        // Puts the rider's feet on top of this entity's box at its x and z; Minecraft places
        // riders at per-type passenger attachment points.
        passenger.setPos(getX(), getY() + getBbHeight(), getZ());
    }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    // ---- distances ----
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    // ---- drops / sound ----
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }

    @Nullable public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (captureDrops != null) captureDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    /** NeoForge: while a collection is set, spawnAtLocation collects drops into it instead of adding them to the level. */
    @Nullable public java.util.Collection<ItemEntity> captureDrops() { return captureDrops; }

    @Nullable public java.util.Collection<ItemEntity> captureDrops(@Nullable java.util.Collection<ItemEntity> value) {
        java.util.Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    // ---- save / load ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        Vec3 d = getDeltaMovement();
        tag.put("Motion", doubles(d.x, d.y, d.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(getYRot()));
        rot.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround());
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putInt("PortalCooldown", portalCooldown);
        tag.putUUID("UUID", getUUID());
        // Only the plain text is stored and load rebuilds a literal, so styling and translatable
        // names are lost; Minecraft stores the serialised component JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (hasGlowingTag) tag.putBoolean("Glowing", true);
        if (invisible) tag.putBoolean("Invisible", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String s : tags) list.add(StringTag.valueOf(s));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        ListTag motion = tag.getList("Motion", 6);
        ListTag rot = tag.getList("Rotation", 5);
        // Motion and position are taken as saved; Minecraft zeroes any motion component above 10
        // in magnitude and clamps the position to the world's coordinate limits.
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (pos.size() == 3) setPosRaw(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (rot.size() == 2) {
            setYRot(rot.getFloat(0));
            setXRot(rot.getFloat(1));
        }
        setOldPosAndRot();
        setYHeadRot(getYRot());
        setYBodyRot(getYRot());
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        setOnGround(tag.getBoolean("OnGround"));
        invulnerable = tag.getBoolean("Invulnerable");
        portalCooldown = tag.getInt("PortalCooldown");
        if (tag.hasUUID("UUID")) setUUID(tag.getUUID("UUID"));
        if (tag.contains("CustomName", 8)) customName = Component.literal(tag.getString("CustomName"));
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        hasGlowingTag = tag.getBoolean("Glowing");
        invisible = tag.getBoolean("Invisible");
        tags.clear();
        ListTag list = tag.getList("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        persistentData = tag.contains("NeoForgeData", 10) ? tag.getCompound("NeoForgeData").copy() : null;
        setBoundingBox(makeBoundingBox());
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy;
        private final boolean save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
    }
}
