// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.template;

import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.MoveToWalkTarget;

/** Tamable Tensura mob: owner/sit from TamableAnimal, plus a behaviour mode, wandering around a spot and persistent anger. */
public abstract class TensuraTamableEntity extends TamableAnimal implements ISubordinate {
    /** Behaviour modes an owner can give. */
    public static final int BEHAVIOUR_PASSIVE = 0, BEHAVIOUR_NEUTRAL = 1, BEHAVIOUR_AGGRESSIVE = 2, BEHAVIOUR_PROTECT = 3;

    private int behaviour = BEHAVIOUR_NEUTRAL;
    private boolean wandering;
    @Nullable private BlockPos wanderPos;
    @Nullable private UUID persistentAngerTarget;
    private int remainingPersistentAngerTime;

    protected TensuraTamableEntity(EntityType<? extends TensuraTamableEntity> type, Level level) {
        super(type, level);
    }

    /** Default attributes of Tensura mobs (vanilla mob attributes plus the energy attributes). */
    public static AttributeSupplier.Builder setAttributes() {
        return TensuraAttributes.addAll(Mob.createMobAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.ATTACK_KNOCKBACK)
                .add(Attributes.ATTACK_SPEED, 4.0));
    }

    /** The walk-to-WALK_TARGET behaviour Tensura mobs use in their core tasks. */
    public static <E extends TensuraTamableEntity> MoveToWalkTarget<E> getMoveToWalkTarget() {
        return new MoveToWalkTarget<>();
    }

    public int getBehaviour() { return behaviour; }

    public void setBehaviour(int behaviour) { this.behaviour = behaviour; }

    public boolean isWandering() { return wandering; }

    /** Wandering mobs roam around the spot where they were told to wander. */
    public void setWandering(boolean wandering) {
        this.wandering = wandering;
        this.wanderPos = wandering ? blockPosition() : null;
    }

    @Nullable
    public BlockPos getWanderPos() { return wanderPos; }

    public void setPersistentAngerTarget(@Nullable UUID target) { this.persistentAngerTarget = target; }

    public void setRemainingPersistentAngerTime(int time) { this.remainingPersistentAngerTime = time; }

    /** Tensura mobs are not bred with food. */
    public boolean isFood(ItemStack stack) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && remainingPersistentAngerTime > 0 && --remainingPersistentAngerTime == 0)
            persistentAngerTarget = null;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Behaviour", behaviour);
        tag.putBoolean("Wandering", wandering);
        if (wanderPos != null) {
            tag.putInt("WanderX", wanderPos.getX());
            tag.putInt("WanderY", wanderPos.getY());
            tag.putInt("WanderZ", wanderPos.getZ());
        }
        tag.putInt("AngerTime", remainingPersistentAngerTime);
        if (persistentAngerTarget != null) tag.putUUID("AngryAt", persistentAngerTarget);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        behaviour = tag.contains("Behaviour") ? tag.getInt("Behaviour") : BEHAVIOUR_NEUTRAL;
        wandering = tag.getBoolean("Wandering");
        wanderPos = tag.contains("WanderX") ? new BlockPos(tag.getInt("WanderX"), tag.getInt("WanderY"), tag.getInt("WanderZ")) : null;
        remainingPersistentAngerTime = tag.getInt("AngerTime");
        persistentAngerTarget = tag.hasUUID("AngryAt") ? tag.getUUID("AngryAt") : null;
    }
}
