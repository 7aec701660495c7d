/*
 * Defines a tameable humanoid mob that fights nearby hostile monsters using a SmartBrainLib brain,
 * with GeckoLib handling its animations. On its first server-side addition to a level, it fills
 * its spiritual health and magicule storage to the attribute maximums and learns a fixed list of
 * resistance skills. Two saved flags make sure neither step repeats after a reload. On every
 * addition, and every 100 ticks after that, it re-adds a hidden self-regeneration effect if that
 * effect is missing. Each server AI step auto-targets the nearest nearby monster, jumps at walls
 * while chasing, and then ticks the brain.
 */
package org.valrolix.petals.entity;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.entity.ai.behaviour.TensuraBehaviourHelper;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;
import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.AnimatableMeleeAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.InvalidateAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetPlayerLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ThemEntity extends TensuraHumanoidEntity implements SmartBrainOwner<ThemEntity>, ISubordinate, GeoEntity {
    /**
     * Idle and walk loop indefinitely, while the attack plays once, so handleAnimationState can
     * detect when it finishes.
     */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("attack");
    /**
     * Base max magicule; the storage seeding reads the final attribute value, so any active
     * modifiers also count.
     */
    private static final double MAX_MAGICULE = 40_000.0D;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Guards the one-time seeding of storage in onAddedToLevel; it is saved under
     * "ThemRegenApplied".
     */
    private boolean regenApplied = false;

    public ThemEntity(EntityType<? extends TensuraHumanoidEntity> entityType, Level level) {
        super(entityType, level);
        this.setCanPickUpLoot(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the shared tameable attribute set and overrides or adds these values;
        // knockback resistance 1.0 is the top of its range, so knockback is fully resisted.
        return TensuraTamableEntity.setAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.ATTACK_DAMAGE, 18.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.42D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.JUMP_STRENGTH, 0.7D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.STEP_HEIGHT, 1.1D)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 4.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(TensuraAttributes.MAX_SPIRITUAL_HEALTH, 400.0D)
                .add(TensuraAttributes.MAX_MAGICULE, MAX_MAGICULE);
    }

    /**
     * Puts the stack into the custom {@code inventory} slot mapped from the equipment slot,
     * falling back to {@link #setItemSlot} when the slot has no mapping.
     */
    public void equipGear(EquipmentSlot tensuraSlot, ItemStack stack) {
        int handlerSlot = this.getSlotId(tensuraSlot);
        if (handlerSlot >= 0) {
            this.inventory.setItem(handlerSlot, stack);
        } else {
            this.setItemSlot(tensuraSlot, stack);
        }
    }

    /**
     * Tames this entity to the given player and marks it persistent.
     */
    public void bindToOwner(Player owner) {
        // Taming alone does not stop despawning, so persistence is also requested.
        this.tame(owner);
        this.setPersistenceRequired();
    }

    @Override
    public void checkDespawn() {
        // Never despawns on its own.
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Keep afloat in water.
        this.goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Storage, skills and effects are server state; the client copy does nothing more here.
        if (this.level().isClientSide()) {
            return;
        }
        // Runs on every addition, including loads from disk, not just the first spawn.
        this.setPersistenceRequired();

        // Seed Tensura storage (spiritual health + magicule pool) on first spawn only.
        if (!regenApplied) {
            this.regenApplied = true;
            IExistence storage = TensuraStorages.getExistenceFrom(this);
            if (storage != null) {
                // For example, with no modifiers the magicule pool becomes exactly 40,000.
                storage.setSpiritualHealth(this.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
                storage.setMagicule(this.getAttributeValue(TensuraAttributes.MAX_MAGICULE));
            }
        }
        // Both calls are idempotent: the effect is added only if absent, and resistances are
        // guarded by their own flag.
        this.applySelfRegen();
        this.grantResistances();
    }

    @Override
    public void tick() {
        super.tick();
        // About every 5 seconds at 20 ticks per second, this restores the effect if anything
        // removed it.
        if (!this.level().isClientSide() && this.tickCount % 100 == 0) {
            this.applySelfRegen();
        }
    }

    private void applySelfRegen() {
        // Keep a permanent, hidden Self-Regeneration effect applied.
        Holder<MobEffect> selfRegen = TensuraMobEffects.getReference(TensuraMobEffects.SELF_REGENERATION);
        if (!this.hasEffect(selfRegen)) {
            // Arguments are duration, amplifier 0 (level I), not ambient and not visible, so no
            // particles show; the Integer.MAX_VALUE duration effectively never runs out.
            this.addEffect(new MobEffectInstance(selfRegen, Integer.MAX_VALUE, 0, false, false));
        }
    }

    /**
     * Saved under "ThemResistancesGranted", so a reloaded entity does not try to learn the skills
     * again.
     */
    private boolean resistancesGranted = false;

    /**
     * Learns a fixed set of resistance skills once; resistances already learned are skipped.
     */
    private void grantResistances() {
        if (this.resistancesGranted) return;
        // The flag is set before the loop, so a resistance that throws is not retried on later
        // additions or after a reload.
        this.resistancesGranted = true;
        SkillStorage storage = SkillAPI.getSkillsFrom(this);
        for (ResistSkill resist : List.of(
                (ResistSkill) ResistanceSkills.PAIN_NULLIFICATION.get(),
                (ResistSkill) ResistanceSkills.POISON_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.HEAT_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.FLAME_ATTACK_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.COLD_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.ABNORMAL_CONDITION_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.ELECTRICITY_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.PIERCE_RESISTANCE.get(),
                (ResistSkill) ResistanceSkills.CORROSION_RESISTANCE.get()
        )) {
            try {
                boolean alreadyHasIt = storage.getLearnedSkills().stream()
                        .anyMatch(inst -> inst.getSkill() == resist);
                if (!alreadyHasIt) {
                    storage.learnSkill(resist.createDefaultInstance(), null);
                }
            } catch (Exception ignored) {
                // Skip any resistance that fails to be learned.
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compoundTag) {
        super.addAdditionalSaveData(compoundTag);
        compoundTag.putBoolean("ThemRegenApplied", this.regenApplied);
        compoundTag.putBoolean("ThemResistancesGranted", this.resistancesGranted);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compoundTag) {
        super.readAdditionalSaveData(compoundTag);
        // getBoolean returns false for a missing key, so a save that lacks these flags gets seeded
        // and granted again on its next addition.
        this.regenApplied = compoundTag.getBoolean("ThemRegenApplied");
        this.resistancesGranted = compoundTag.getBoolean("ThemResistancesGranted");
    }

    @Override
    protected Brain.Provider<?> brainProvider() {
        // The provider builds the brain from getSensors and the core, idle and fight activity
        // groups declared below.
        return new SmartBrainProvider<>(this);
    }

    /**
     * Shared by the manual scan in customServerAiStep and by TargetOrRetaliate, so both target the
     * same set of mobs.
     */
    private static boolean isHostileMonster(LivingEntity target) {
        return target instanceof Enemy
                || target.getType().getCategory() == MobCategory.MONSTER;
    }

    @Override
    protected void customServerAiStep() {
        // Replaces the parent's step entirely (no super call):
        //   1. While targetless, scan for nearby hostile monsters every 10 ticks and target the nearest.
        //   2. While chasing a target, jump when blocked by a wall on the ground.
        //   3. Tick the brain.
        if (this.getTarget() == null && this.tickCount % 10 == 0) {
            // The box extends 10 blocks in every direction. A monster 9 blocks away on both x and
            // z lies inside the box, but it is about 12.7 blocks away, so the range-10 targeting
            // check below drops it.
            List<LivingEntity> nearby = this.level().getEntitiesOfClass(
                    LivingEntity.class,
                    this.getBoundingBox().inflate(HOSTILE_SCAN_RANGE),
                    ThemEntity::isHostileMonster
            );
            LivingEntity nearest = this.level().getNearestEntity(
                    nearby,
                    TargetingConditions.forCombat().range(HOSTILE_SCAN_RANGE),
                    this,
                    this.getX(), this.getY(), this.getZ()
            );
            // Sets the brain's attack-target memory as well as the mob's target, so the fight
            // activity picks it up.
            if (nearest != null) BrainUtils.setTargetOfEntity(this, nearest);
        }
        if (this.getTarget() != null
                && this.tickCount % WALL_BUMP_CHECK_INTERVAL == 0
                && this.horizontalCollision
                && this.onGround()
                && !this.jumping) {
            this.getJumpControl().jump();
        }
        // Without the parent's step, this is the only place the brain is ticked, so removing it
        // freezes all brain-driven behaviour.
        this.tickBrain(this);
    }

    private static final double HOSTILE_SCAN_RANGE = 10D;
    private static final int WALL_BUMP_CHECK_INTERVAL = 5;

    @Override
    public List<? extends ExtendedSensor<? extends ThemEntity>> getSensors() {
        // Nearby-entity and player sensors fill the memories used for targeting and looking;
        // HurtBySensor records attackers so TargetOrRetaliate can respond.
        return ObjectArrayList.of(
                new NearbyLivingEntitySensor<>(),
                new NearbyPlayersSensor<>(),
                new HurtBySensor<>()
        );
    }

    @Override
    public BrainActivityGroup<? extends ThemEntity> getCoreTasks() {
        // Core tasks run whatever the current activity is, so looking at the target and walking to
        // the walk target continue both in and out of combat.
        return BrainActivityGroup.coreTasks(
                new LookAtTarget<>(),
                TensuraTamableEntity.getMoveToWalkTarget()
        );
    }

    @Override
    public BrainActivityGroup<? extends ThemEntity> getIdleTasks() {
        // FirstApplicableBehaviour runs only the first entry whose start conditions pass, in this
        // order: target a monster, wander, follow owner, look at a player, look randomly.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new TargetOrRetaliate<ThemEntity>().attackablePredicate(ThemEntity::isHostileMonster),
                        TensuraBehaviourHelper.getMoveToWanderPos(),
                        new SubordinateFollowOwner<>(),
                        new SetPlayerLookTarget<>(),
                        new SetRandomLookTarget<>()
                ),
                new OneRandomBehaviour<ThemEntity>(
                        new SetRandomWalkTarget<>(),
                        new Idle<ThemEntity>().runFor(e -> e.getRandom().nextInt(30, 60))
                ).startCondition(e -> !e.isOrderedToSit())
        );
    }

    @Override
    public BrainActivityGroup<? extends ThemEntity> getFightTasks() {
        return BrainActivityGroup.fightTasks(
                new InvalidateAttackTarget<ThemEntity>().stopTryingToPathAfter(100L),
                new InvalidateNeutralAttackTarget<>(),
                // 1.5x speed when chasing the attack target.
                new SetWalkTargetToAttackTarget<ThemEntity>().speedMod((self, target) -> 1.5F),
                new AnimatableMeleeAttack<>(20)
        );
    }

    @Override
    public boolean doHurtTarget(Entity entity) {
        // Attack at full strength.
        return super.doHurtTarget(entity, 1.0F);
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel serverLevel, AgeableMob ageableMob) {
        // No offspring, and canMate below always refuses, so breeding never happens.
        return null;
    }

    @Override
    public boolean canMate(Animal otherAnimal) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main_controller", this::handleAnimationState));
    }

    private PlayState handleAnimationState(AnimationState<ThemEntity> state) {
        AnimationController<ThemEntity> controller = state.getController();
        // True only while the attack clip is the current animation and has not yet finished
        // playing.
        var attackPlaying = state.isCurrentAnimation(ATTACK_ANIM) && !controller.hasAnimationFinished();

        // A new swing restarts the attack clip from the beginning. Swings that happen while it is
        // still playing are ignored, so the clip is not cut off partway.
        if (this.swinging && !attackPlaying) {
            controller.forceAnimationReset();
            return state.setAndContinue(ATTACK_ANIM);
        }
        if (attackPlaying) {
            return state.setAndContinue(ATTACK_ANIM);
        }
        // With no attack in progress, movement picks between the walk loop and the idle loop.
        return state.setAndContinue(state.isMoving() ? WALK_ANIM : IDLE_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // The same cache instance, created when the entity is constructed, is returned every time.
        return this.geoCache;
    }
}
