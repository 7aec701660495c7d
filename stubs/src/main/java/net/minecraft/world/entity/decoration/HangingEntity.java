// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Something hung on a wall (item frame, painting): faces a horizontal direction, needs a solid block behind it. */
public abstract class HangingEntity extends BlockAttachedEntity {
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) { super(type, level); }

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) {
        this(type, level);
        this.pos = pos;
    }

    protected void setDirection(Direction direction) {
        if (direction == null || !direction.getAxis().isHorizontal()) throw new IllegalArgumentException("Invalid direction " + direction);
        this.direction = direction;
        setYRot(direction.get2DDataValue() * 90);
        yRotO = getYRot();
        recalculateBoundingBox();
    }

    public Direction getDirection() { return direction; }

    protected abstract AABB calculateBoundingBox(BlockPos pos, Direction direction);

    @Override
    protected final void recalculateBoundingBox() {
        if (direction == null || pos == null) return;
        AABB box = calculateBoundingBox(pos, direction);
        Vec3 c = box.getCenter();
        setPosRaw(c.x, c.y, c.z);
        setBoundingBox(box);
    }

    @Override
    public boolean survives() {
        if (!level().noCollision(this, getBoundingBox())) return false;
        // Only the single block behind pos is checked here; Minecraft checks every block behind
        // the whole box and also accepts repeaters and comparators as support.
        BlockPos behind = pos.relative(direction.getOpposite());
        BlockState support = level().getBlockState(behind);
        if (!support.isSolid()) return false;
        return level().getEntities(this, getBoundingBox(), e -> e instanceof HangingEntity).isEmpty();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("Facing", (byte) direction.get2DDataValue());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setDirection(Direction.from2DDataValue(tag.getByte("Facing")));
    }
}
