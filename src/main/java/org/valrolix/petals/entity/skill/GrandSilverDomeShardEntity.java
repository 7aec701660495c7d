/*
 * Keeps a decorative shield shard pinned each server tick to a fixed point on a sphere around its
 * owning player, using angles chosen at spawn. The spawning constructor records the owner's UUID
 * and writes theta and phi into synched entity data so clients hold the same angles. tick resolves
 * the owner through the server player list, discards the shard if the owner is offline or dead,
 * and otherwise recomputes the position from the owner's position, the radius and both angles. The
 * overrides keep the shard out of picking, attacks, collisions, fire and explosions, and the save
 * methods round-trip owner, angles and radius.
 */
package org.valrolix.petals.entity.skill;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Vân Tinh Sương Mạc 的菱形盾牌 Shard，独立 GeckoLib 实体。
 *
 * <p>Shard 沿球面参数方程位置：owner + radius * (sin(phi)*cos(theta),
 * cos(phi), sin(phi)*sin(theta))，y 方向额外抬高 1 格；theta/phi 在 spawn 时设定并同步到客户端。</p>
 *
 * <p>主人不在线或已死亡时 tick() 自毁。</p>
 */
public class GrandSilverDomeShardEntity extends Entity implements GeoEntity {

    /**
     * GeckoLib animation cache bound to this entity; returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Azimuth in the horizontal x/z plane, in radians; stored as a float, so precision is float
     * even though getTheta widens it to double.
     */
    private static final EntityDataAccessor<Float> DATA_THETA = SynchedEntityData.defineId(
            GrandSilverDomeShardEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Polar angle measured from +y: 0 puts the shard straight above the sphere centre, π/2 on its
     * horizontal equator.
     */
    private static final EntityDataAccessor<Float> DATA_PHI = SynchedEntityData.defineId(
            GrandSilverDomeShardEntity.class, EntityDataSerializers.FLOAT);

    private UUID ownerUUID;
    /**
     * Not synched; only the server reads it, because tick returns early on the client. It changes
     * only when a saved Radius is loaded.
     */
    private double radius = 1.8;

    private static final String KEY_OWNER = "OwnerUUID";
    private static final String KEY_THETA = "Theta";
    private static final String KEY_PHI = "Phi";
    private static final String KEY_RADIUS = "Radius";

    /**
     * Factory constructor, also used on load; the gravity and physics flags stop normal movement
     * from moving the shard away from the position tick sets.
     */
    public GrandSilverDomeShardEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noCulling = true;
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    public GrandSilverDomeShardEntity(EntityType<?> type, ServerLevel level, Player owner,
                                       double theta, double phi) {
        this(type, level);
        this.ownerUUID = owner.getUUID();
        // Angles are narrowed to float to match the FLOAT serializers.
        this.entityData.set(DATA_THETA, (float) theta);
        this.entityData.set(DATA_PHI, (float) phi);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Both default to 0, so a shard that never receives angles sits directly above the sphere
        // centre.
        builder.define(DATA_THETA, 0f);
        builder.define(DATA_PHI, 0f);
    }

    @Override
    public void tick() {
        super.tick();
        // Position is computed on the server only; clients follow it through the usual entity
        // position updates.
        if (this.level().isClientSide) return;

        ServerPlayer owner = resolveOwner();
        // The shard is removed without notifying anything.
        if (owner == null || !owner.isAlive()) {
            this.discard();
            return;
        }

        double theta = getTheta();
        double phi = getPhi();
        // Worked example: radius 1.8, theta 0, phi π/2 gives x = owner x + 1.8, z = owner z, y =
        // owner y + 1.0.
        double x = owner.getX() + radius * Math.sin(phi) * Math.cos(theta);
        double z = owner.getZ() + radius * Math.sin(phi) * Math.sin(theta);
        // 竖直分量取 cos(phi)，球心比 owner 脚底高 1 格
        double y = owner.getY() + 1.0 + radius * Math.cos(phi);
        this.setPos(x, y, z);
    }

    public double getTheta() { return this.entityData.get(DATA_THETA); }
    public double getPhi() { return this.entityData.get(DATA_PHI); }

    // ──────────────── GeckoLib ────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 不注册动画控制器
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.geoCache; }

    // ──────────────── 工具 ────────────────

    private ServerPlayer resolveOwner() {
        if (ownerUUID == null) return null;
        if (level() instanceof ServerLevel sl) {
            // The player list returns null for a UUID with no online player, which makes tick
            // discard the shard.
            return sl.getServer().getPlayerList().getPlayer(ownerUUID);
        }
        return null;
    }

    @Override public boolean isPickable() { return false; }
    @Override public boolean isAttackable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean fireImmune() { return true; }
    @Override public boolean ignoreExplosion(Explosion explosion) { return true; }

    // ──────────────── NBT ────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID(KEY_OWNER, ownerUUID);
        tag.putDouble(KEY_THETA, getTheta());
        tag.putDouble(KEY_PHI, getPhi());
        tag.putDouble(KEY_RADIUS, radius);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // With no saved owner, ownerUUID stays null and the first server tick discards the shard.
        if (tag.hasUUID(KEY_OWNER)) ownerUUID = tag.getUUID(KEY_OWNER);
        this.entityData.set(DATA_THETA, (float) tag.getDouble(KEY_THETA));
        this.entityData.set(DATA_PHI, (float) tag.getDouble(KEY_PHI));
        // A missing Radius keeps the default 1.8, while missing angles read as 0.
        if (tag.contains(KEY_RADIUS)) radius = tag.getDouble(KEY_RADIUS);
    }
}
