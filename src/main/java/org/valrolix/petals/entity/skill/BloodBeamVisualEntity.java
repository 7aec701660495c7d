/*
 * Draws a short-lived beam: the static spawn factory places the entity at the start point and
 * stores the end as an offset from it, plus a size, in four synced fields that getLocalEnd and
 * getVisualSize read back. The server removes it once tickCount reaches the lifetime, and saving
 * and loading write and read the same offset and size through NBT. Picking, attacks, collisions
 * and pushing are all turned off, and culling is disabled so it draws at any distance.
 */
package org.valrolix.petals.entity.skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Short-lived visual beam from the entity's position to a synced end offset.
 * The server discards it after {@link #LIFETIME_TICKS}.
 */
public class BloodBeamVisualEntity extends Entity {

    /**
     * Because only the server checks this in tick, a beam lasts 10 ticks, which is half a second
     * at the standard 20 ticks per second.
     */
    public static final int LIFETIME_TICKS = 10;

    /**
     * The end point is synced as float offsets from the entity position, not as world coordinates;
     * spawn narrows the double offset to float.
     */
    private static final EntityDataAccessor<Float> END_X =
            SynchedEntityData.defineId(BloodBeamVisualEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> END_Y =
            SynchedEntityData.defineId(BloodBeamVisualEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> END_Z =
            SynchedEntityData.defineId(BloodBeamVisualEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Beam thickness; it stays at the 0.5 default until spawn or a load sets it.
     */
    private static final EntityDataAccessor<Float> VISUAL_SIZE =
            SynchedEntityData.defineId(BloodBeamVisualEntity.class, EntityDataSerializers.FLOAT);

    private static final String KEY_END = "EndOffset";
    private static final String KEY_SIZE = "VisualSize";

    public BloodBeamVisualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.noCulling = true;
        this.setNoGravity(true);
    }

    public static BloodBeamVisualEntity spawn(Level level, Vec3 start, Vec3 end, float size) {
        BloodBeamVisualEntity beam = new BloodBeamVisualEntity(
                PetalsEntityTypes.BLOOD_BEAM.get(), level);
        beam.setPos(start.x, start.y, start.z);
        // Storing end minus start keeps the values small: start (100, 64, 200) and end (103, 65,
        // 196) store (3, 1, -4). Adding the entity position back to getLocalEnd gives the world
        // end point.
        Vec3 offset = end.subtract(start);
        beam.entityData.set(END_X, (float) offset.x);
        beam.entityData.set(END_Y, (float) offset.y);
        beam.entityData.set(END_Z, (float) offset.z);
        beam.entityData.set(VISUAL_SIZE, size);
        // The synced values are set before addFreshEntity, so they are already in place when the
        // level receives the entity.
        level.addFreshEntity(beam);
        return beam;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(END_X, 0.0f);
        builder.define(END_Y, 0.0f);
        builder.define(END_Z, 0.0f);
        builder.define(VISUAL_SIZE, 0.5f);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards the beam; the client copy follows the server's removal instead
        // of timing out on its own.
        if (!level().isClientSide && tickCount >= LIFETIME_TICKS) {
            discard();
        }
    }

    public Vec3 getLocalEnd() {
        return new Vec3(
                entityData.get(END_X),
                entityData.get(END_Y),
                entityData.get(END_Z));
    }

    public float getVisualSize() { return entityData.get(VISUAL_SIZE); }

    @Override public boolean isPickable() { return false; }
    @Override public boolean isAttackable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean shouldRenderAtSqrDistance(double distSqr) { return true; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The offset is saved as three doubles widened from the synced floats, and loading narrows
        // them back to float.
        Vec3 off = getLocalEnd();
        tag.putDouble(KEY_END + "X", off.x);
        tag.putDouble(KEY_END + "Y", off.y);
        tag.putDouble(KEY_END + "Z", off.z);
        tag.putFloat(KEY_SIZE, getVisualSize());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0, which gives a zero-length beam of size 0 rather than the 0.5
        // default.
        entityData.set(END_X, (float) tag.getDouble(KEY_END + "X"));
        entityData.set(END_Y, (float) tag.getDouble(KEY_END + "Y"));
        entityData.set(END_Z, (float) tag.getDouble(KEY_END + "Z"));
        entityData.set(VISUAL_SIZE, tag.getFloat(KEY_SIZE));
    }
}
