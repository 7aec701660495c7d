package org.valrolix.petals.entity.skill;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Target marker of (Perfect) Spatial Transference. While its owner holds the skill, the server
 * moves it every tick to where the owner is looking, capped at the current range; the skill reads
 * its position on release. The cube size and the owner are synced, so the client can draw it and
 * find its own cubes.
 */
public class SpatialTargetCube extends Entity {

    private static final EntityDataAccessor<Float> DATA_CUBE_SIZE = SynchedEntityData.defineId(
            SpatialTargetCube.class, EntityDataSerializers.FLOAT);
    /**
     * UUID of the owning player. It resolves on both sides, so getOwner returns the very player
     * object on the server and the local player on the owner's client.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER = SynchedEntityData.defineId(
            SpatialTargetCube.class, EntityDataSerializers.OPTIONAL_UUID);

    private static final String KEY_CUBE_SIZE = "CubeSize";
    private static final String KEY_MAX_RANGE = "MaxRange";

    /**
     * How far along the owner's look the cube may sit. Server side only.
     */
    private double maxRange;

    public SpatialTargetCube(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_CUBE_SIZE, 1.0F);
        builder.define(DATA_OWNER, Optional.empty());
    }

    public void setOwner(Player owner) {
        this.entityData.set(DATA_OWNER, Optional.of(owner.getUUID()));
    }

    /**
     * The owning player, or null when there is none or it is not in this level.
     */
    @Nullable
    public Player getOwner() {
        return this.entityData.get(DATA_OWNER).map(uuid -> this.level().getPlayerByUUID(uuid)).orElse(null);
    }

    public void setCubeSize(double size) {
        this.entityData.set(DATA_CUBE_SIZE, (float) size);
    }

    public float getCubeSize() {
        return this.entityData.get(DATA_CUBE_SIZE);
    }

    public void setMaxRange(double maxRange) {
        this.maxRange = maxRange;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        // A cube whose owner is gone (logged out, dead, other level) can never be released, so it
        // removes itself.
        Player owner = this.getOwner();
        if (owner == null || !owner.isAlive()) {
            this.discard();
            return;
        }
        Vec3 target = this.findTargetPosition(owner);
        this.setPos(target.x, target.y, target.z);
    }

    /**
     * Same rule as the skill's initial placement: the first entity along the look wins, then the
     * first block, and with neither the cube sits at full range. Cubes themselves are skipped, so
     * the cube never blocks its own ray.
     */
    private Vec3 findTargetPosition(Player owner) {
        Vec3 start = owner.getEyePosition();
        Vec3 end = start.add(owner.getLookAngle().scale(this.maxRange));

        EntityHitResult entityResult = ProjectileUtil.getEntityHitResult(
                this.level(),
                owner,
                start,
                end,
                new AABB(start, end).inflate(1.0),
                entity -> !entity.isSpectator() && entity.isAlive() && entity != owner
                        && !(entity instanceof SpatialTargetCube)
        );
        if (entityResult != null) {
            return entityResult.getLocation();
        }

        BlockHitResult blockResult = this.level().clip(new ClipContext(
                start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, owner));
        if (blockResult.getType() != HitResult.Type.MISS) {
            return blockResult.getLocation();
        }
        return end;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat(KEY_CUBE_SIZE, this.getCubeSize());
        tag.putDouble(KEY_MAX_RANGE, this.maxRange);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        this.entityData.set(DATA_CUBE_SIZE, tag.getFloat(KEY_CUBE_SIZE));
        this.maxRange = tag.getDouble(KEY_MAX_RANGE);
    }
}
