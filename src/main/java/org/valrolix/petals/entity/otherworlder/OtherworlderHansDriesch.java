/*
 * Otherworlder that never picks targets itself and instead multiplies. An original spawns two
 * clones beside itself. Any Driesch with a threat within 16 blocks adds another clone every 100
 * ticks, until five stand in its search box. Clones are ordinary instances whose isClone flag is
 * set before their own finalizeSpawn, which keeps them from spawning a pair of their own; the flag
 * is saved and read back with the entity. When no threat is near, untamed ones walk back toward
 * the closest other Driesch every 20 ticks. In combat it only fights back, swinging every 20 ticks
 * when the target is in reach and in sight.
 */
package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.ConditionlessAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;

import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Otherworlder that spawns together with two clones and summons more while a
 * threat is near. Untamed ones walk back towards each other when calm.
 */
public class OtherworlderHansDriesch extends PetalsOtherworlderBase<OtherworlderHansDriesch> {

    /**
     * Set on clones before their finalizeSpawn so that only an original spawns the initial pair;
     * it is persisted under IsClone.
     */
    private boolean isClone = false;

    /**
     * Compared against countNearbyDriesch, which counts this entity too: with 4 in the box one
     * more clone is made, and at 5 none is.
     */
    private static final int MAX_NEARBY_DRIESCH = 5;
    private static final double GROUP_SEARCH_RADIUS = 40.0;
    private static final double STAY_CLOSE_DISTANCE = 10.0;

    /**
     * Counts down only on ticks with a threat nearby and is reset to 100 on every calm tick, so a
     * threat must stay for 100 ticks in a row before a clone appears.
     */
    private int cloneTimer = 100;
    /**
     * Counts down only on calm ticks and keeps its value while a threat is near. Neither timer is
     * saved, so both restart at these values after a reload.
     */
    private int regroupTimer = 20;

    public OtherworlderHansDriesch(EntityType<? extends OtherworlderHansDriesch> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder setAttributes() {
        return createBaseAttributes();
    }

    public boolean isClone() { return isClone; }
    public void setClone(boolean clone) { this.isClone = clone; }

    public ResourceLocation getTextureLocation() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon", "textures/entity/otherworlder/hans_driesch.png");
    }

    @Override
    public List<ManasSkill> getUniqueSkills() {
        return List.of(AllSkills.PERFECT_REPLICATOR_SKILL.get());
    }

    /**
     * An original spawns two clones next to itself.
     */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        // Spawn 2 clones (only if THIS one isn't itself a clone).
        if (!this.isClone && level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            spawnCloneNear(serverLevel);
            spawnCloneNear(serverLevel);
        }
        return data;
    }

    private void spawnCloneNear(net.minecraft.server.level.ServerLevel serverLevel) {
        OtherworlderHansDriesch clone = new OtherworlderHansDriesch(
                org.valrolix.petals.registry.entity.PetalsEntityTypes.OTHERWORLDER_HANS_DRIESCH.get(),
                serverLevel);
        // The flag must be set before clone.finalizeSpawn below; otherwise the clone would run the
        // two-clone spawn itself, and so would each of its clones.
        clone.setClone(true);
        clone.copyPosition(this);
        // Each horizontal offset is (nextDouble() - 0.5) * 4, giving -2 to just under 2 blocks on
        // X and on Z; for example, 0.75 gives +1. The clone keeps the original's Y and yaw, and
        // its pitch is set to 0.
        clone.moveTo(this.getX() + (random.nextDouble() - 0.5) * 4,
                this.getY(),
                this.getZ() + (random.nextDouble() - 0.5) * 4,
                this.getYRot(), 0);
        // Runs the clone's own spawn setup at the difficulty of the original's block, with
        // MOB_SUMMONED and no group data.
        clone.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(this.blockPosition()),
                MobSpawnType.MOB_SUMMONED, null);
        // Clones of a tamed original share its owner and orders.
        if (this.isTame()) {
            java.util.UUID ownerUuid = this.getOwnerUUID();
            if (ownerUuid != null) {
                clone.setTame(true, true);
                clone.setOwnerUUID(ownerUuid);
                clone.setBehaviour(this.getBehaviour());
                clone.setOrderedToSit(this.isOrderedToSit());
                clone.setWandering(this.isWandering());
            }
        }
        // The clone enters the world only here, once its position, spawn setup and ownership are
        // final.
        serverLevel.addFreshEntityWithPassengers(clone);
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                net.minecraft.sounds.SoundEvents.EVOKER_CAST_SPELL,
                this.getSoundSource(), 1.0F, 1.0F);
        // Five cloud particles, each within half a block of the clone horizontally and up to two
        // blocks above its feet, sent with count 1 and no spread or speed.
        for (int i = 0; i < 5; i++) {
            serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD,
                    clone.getX() + (random.nextDouble() - 0.5),
                    clone.getY() + random.nextDouble() * 2,
                    clone.getZ() + (random.nextDouble() - 0.5),
                    1, 0, 0, 0, 0);
        }
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderHansDriesch> getIdleTasks() {
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new TargetOrRetaliate<OtherworlderHansDriesch>()
                                .attackablePredicate(t -> false), // only retaliates
                        new SubordinateFollowOwner(),
                        new SetRandomWalkTarget<OtherworlderHansDriesch>()
                                .startCondition(e -> !e.isOrderedToSit()),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderHansDriesch> getFightTasks() {
        // Rare defensive combat
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<OtherworlderHansDriesch>()
                        .invalidateIf((entity, target) ->
                                ((ISubordinate) this).shouldStopTarget(entity, target)),
                new SetWalkTargetToAttackTarget<>(),
                new ConditionlessAttack<OtherworlderHansDriesch>(20)
                        .attack(e -> {
                            var target = e.getTarget();
                            if (target != null && e.isWithinMeleeAttackRange(target) && e.getSensing().hasLineOfSight(target)) e.doHurtTarget(target);
                        })
        );
    }

    /** Counts Driesch entities, this one included, in the search box. */
    private int countNearbyDriesch(net.minecraft.server.level.ServerLevel serverLevel) {
        // inflate grows the bounding box by 40 blocks on every side, so the search area is a box
        // roughly 80 blocks wide rather than a sphere, and it includes this entity.
        return serverLevel.getEntitiesOfClass(OtherworlderHansDriesch.class,
                this.getBoundingBox().inflate(GROUP_SEARCH_RADIUS)).size();
    }

    /** Untamed only: walks back within STAY_CLOSE_DISTANCE of the nearest other Driesch. */
    private void stayNearGroup(net.minecraft.server.level.ServerLevel serverLevel) {
        // Tamed Driesch are left to the owner-following behaviour.
        if (this.isTame()) return;
        OtherworlderHansDriesch nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        // Uses the same search box as countNearbyDriesch and compares squared distances, so no
        // square roots are needed.
        for (OtherworlderHansDriesch other : serverLevel.getEntitiesOfClass(
                OtherworlderHansDriesch.class, this.getBoundingBox().inflate(GROUP_SEARCH_RADIUS))) {
            if (other == this) continue;
            double d = other.distanceToSqr(this);
            if (d < nearestDistSq) { nearestDistSq = d; nearest = other; }
        }
        // The threshold is 10 squared, which is 100. A nearest Driesch 12 blocks away (144) starts
        // a walk at speed 1.0, while one 9 blocks away (81) does not; with no other Driesch in the
        // box nothing happens.
        if (nearest != null && nearestDistSq > (STAY_CLOSE_DISTANCE * STAY_CLOSE_DISTANCE)) {
            this.getNavigation().moveTo(nearest, 1.0);
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (this.level().isClientSide()) return;
        if (!(this.level() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;

        // A threat is any living entity within 16 blocks, other than this one, that isActiveThreat
        // accepts; this is checked on every server tick.
        boolean threatNearby = !this.level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(16),
                e -> e != this && isActiveThreat(e)).isEmpty();

        if (threatNearby) {
            // Pre-decrement means that, starting from 100, the 100th threatened tick brings the
            // timer to 0 and fires. The timer is reset before the cap check, so a full group also
            // waits another 100 ticks before checking again.
            if (--this.cloneTimer <= 0) {
                this.cloneTimer = 100;
                // Cap the number of Driesch nearby.
                if (countNearbyDriesch(serverLevel) < MAX_NEARBY_DRIESCH) {
                    spawnCloneNear(serverLevel);
                }
            }
        } else {
            this.cloneTimer = 100;
            // Regroup every 20 ticks while no threat is near.
            if (--this.regroupTimer <= 0) {
                this.regroupTimer = 20;
                stayNearGroup(serverLevel);
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the clone flag is stored; the timers start from their field values when the entity
        // loads.
        tag.putBoolean("IsClone", this.isClone);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // getBoolean returns false for a missing key, so a tag without IsClone loads as an
        // original.
        this.isClone = tag.getBoolean("IsClone");
    }
}
