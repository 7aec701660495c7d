package org.valrolix.petals.entity.decoration;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * Enigma marker hung on the side of a block, placed like an item frame by EnigmaMarkItem. Its
 * owner's placed-marker list holds its UUID, and EnigmaRevealHandler projects the owner's reveal
 * zone around it. Breaking it drops the Enigma Mark back.
 */
public class EnigmaMarkerEntity extends HangingEntity {
    private static final String KEY_OWNER = "Owner";
    /**
     * The marker is a thin plate: 1/16 deep against the wall, 0.75 wide and high like the
     * entity type's size.
     */
    private static final double PLATE_SIZE = 0.75;
    private static final double PLATE_DEPTH = 0.0625;

    @Nullable
    private UUID owner;

    public EnigmaMarkerEntity(EntityType<? extends EnigmaMarkerEntity> type, Level level) {
        super(type, level);
    }

    /**
     * pos is the block in front of the clicked face; direction is that face, so the marker faces
     * away from the wall it hangs on. Only horizontal directions are valid.
     */
    public EnigmaMarkerEntity(Level level, BlockPos pos, Direction direction) {
        super(PetalsEntityTypes.ENIGMA_MARKER.get(), level, pos);
        this.setDirection(direction);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    @Override
    protected AABB calculateBoundingBox(BlockPos pos, Direction direction) {
        // The plate's centre sits against the wall: half a block minus half the plate depth
        // behind the centre of pos.
        Vec3 centre = Vec3.atCenterOf(pos).relative(direction, -(0.5 - PLATE_DEPTH / 2.0));
        double sizeX = direction.getAxis() == Direction.Axis.X ? PLATE_DEPTH : PLATE_SIZE;
        double sizeZ = direction.getAxis() == Direction.Axis.Z ? PLATE_DEPTH : PLATE_SIZE;
        return AABB.ofSize(centre, sizeX, PLATE_SIZE, sizeZ);
    }

    @Override
    public void dropItem(@Nullable Entity brokenEntity) {
        this.playSound(SoundEvents.ITEM_FRAME_BREAK, 1.0F, 1.0F);
        this.spawnAtLocation(new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get()));
    }

    @Override
    public void playPlacementSound() {
        this.playSound(SoundEvents.ITEM_FRAME_PLACE, 1.0F, 1.0F);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (this.owner != null) tag.putUUID(KEY_OWNER, this.owner);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID(KEY_OWNER)) this.owner = tag.getUUID(KEY_OWNER);
    }
}
