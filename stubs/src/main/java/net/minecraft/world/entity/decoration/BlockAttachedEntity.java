// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.decoration;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An entity fixed to a block position: breaks (dropItem) when hit, pushed, or when its support is gone. */
public abstract class BlockAttachedEntity extends Entity {
    protected BlockPos pos;
    private int checkInterval;

    protected BlockAttachedEntity(EntityType<? extends BlockAttachedEntity> type, Level level) { super(type, level); }

    protected abstract void recalculateBoundingBox();

    public abstract boolean survives();

    public abstract void dropItem(@Nullable Entity brokenEntity);

    public abstract void playPlacementSound();

    public BlockPos getPos() { return pos; }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            if (getY() < level().getMinBuildHeight() - 64) onBelowWorld();
            if (checkInterval++ == 100) {
                checkInterval = 0;
                if (!isRemoved() && !survives()) {
                    discard();
                    dropItem(null);
                }
            }
        }
    }

    @Override public boolean isPickable() { return true; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (!isRemoved() && !level().isClientSide) {
            kill();
            markHurt();
            dropItem(source.getEntity());
        }
        return true;
    }

    @Override
    public void move(MoverType type, Vec3 movement) {
        if (!level().isClientSide && !isRemoved() && movement.lengthSqr() > 0.0) {
            kill();
            dropItem(null);
        }
    }

    @Override
    public void push(double x, double y, double z) {
        if (!level().isClientSide && !isRemoved() && x * x + y * y + z * z > 0.0) {
            kill();
            dropItem(null);
        }
    }

    @Override
    public void setPos(double x, double y, double z) {
        pos = BlockPos.containing(x, y, z);
        if (pos != null) recalculateBoundingBox();
        hasImpulse = true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        BlockPos p = getPos();
        tag.putInt("TileX", p.getX());
        tag.putInt("TileY", p.getY());
        tag.putInt("TileZ", p.getZ());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Takes the saved position as it is; vanilla ignores it and logs an error when it is 16 or
        // more blocks from the entity's position.
        pos = new BlockPos(tag.getInt("TileX"), tag.getInt("TileY"), tag.getInt("TileZ"));
    }
}
