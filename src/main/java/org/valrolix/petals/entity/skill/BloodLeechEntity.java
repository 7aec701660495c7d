/*
 * Zombie-based summon animated through GeckoLib, with its owner and decay flag kept in the
 * entity's persistent data instead of fields. The nearest-target goal filters candidates through
 * isValidTarget, which skips other leeches, creative or spectator players, the owner, animals
 * tamed by the owner and mobs whose persistent data names the same owner. While the decay flag is
 * set, aiStep on the server deals starvation damage every 20 ticks unless the leech stands in
 * either blood fluid. Two animation controllers handle a looping move animation and a one-shot
 * attack driven by the swing state.
 */
package org.valrolix.petals.entity.skill;

import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.registry.fluid.PetalsFluids;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Blood Leech — a zombie-based summon that attacks anything except its owner
 * and the owner's tamed or owned mobs. While decaying it takes starvation
 * damage whenever it is outside blood.
 */
public class BloodLeechEntity extends Zombie implements GeoEntity {
    /**
     * Persistent-data key for the owner UUID. isValidTarget also reads this key on other mobs, so
     * any summon that stores its owner here is spared.
     */
    private static final String OWNER_KEY = "PetalsOwner";
    private static final String DECAYING_KEY = "BloodLeechDecaying";
    /**
     * At one damage every 20 ticks, a decaying leech with the default 20 max health dies after 20
     * hits outside blood, about 400 ticks, unless it heals.
     */
    private static final int DECAY_DAMAGE_INTERVAL_TICKS = 20;
    private static final float DECAY_DAMAGE = 1.0F;

    private static final RawAnimation MOVE_ANIM = RawAnimation.begin().thenLoop("move");
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("attack");

    /**
     * Per-entity animation state that GeckoLib reaches through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public BloodLeechEntity(EntityType<? extends Zombie> type, Level world) {
        super(type, world);
        // Turns off the zombie's loot pickup so the summon does not equip dropped items.
        this.setCanPickUpLoot(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the zombie attributes; the entries below replace the zombie's values for the
        // same attributes.
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.ARMOR, 0.0D);
    }

    @Override
    protected boolean isSunSensitive() {
        // Returning false stops the zombie from burning in daylight.
        return false;
    }

    /**
     * Left empty so the summon spawns without the zombie's random equipment.
     */
    @Override
	protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    @Override
    @Nullable
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SPIDER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SPIDER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SPIDER_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Pitch falls between 0.55 and 0.80; for example, a random draw of 0.5 gives 0.675.
        return 0.55F + this.random.nextFloat() * 0.25F;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence: floating comes first, then melee at 1.2 speed that keeps
        // chasing a target even out of sight, and strolling and looking around run only when the
        // leech is idle.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        // Retaliation comes first and answers whatever hurt the leech; this goal does not consult
        // isValidTarget.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The true flag requires line of sight, and the method reference filters every
        // LivingEntity candidate.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                true,
                this::isValidTarget
        ));
    }

    /**
     * The cheap checks run first. With no owner stored, any living entity that passes the first
     * four checks is a valid target, including survival players.
     */
    private boolean isValidTarget(LivingEntity target) {
        if (target == this) return false;
        if (!target.isAlive()) return false;
        if (target instanceof BloodLeechEntity) return false;
        if (target instanceof Player player && (player.isCreative() || player.isSpectator())) return false;

        UUID ownerUUID = this.getOwnerUUID();
        if (ownerUUID == null) return true;
        if (target.getUUID().equals(ownerUUID)) return false;

        // Animals tamed by the owner are spared. An untamed animal has a null owner UUID, which
        // never equals the stored one.
        if (target instanceof TamableAnimal tamableAnimal && ownerUUID.equals(tamableAnimal.getOwnerUUID())) {
            return false;
        }

        // The hasUUID guard skips mobs that never stored an owner; a mob owned by a different
        // player stays a target.
        if (target instanceof Mob targetMob && targetMob.getPersistentData().hasUUID(OWNER_KEY)) {
            if (ownerUUID.equals(targetMob.getPersistentData().getUUID(OWNER_KEY))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes to persistent data, the same place isValidTarget reads owner UUIDs from on other
     * mobs.
     */
    public void setOwner(UUID ownerUUID) {
        this.getPersistentData().putUUID(OWNER_KEY, ownerUUID);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return this.getPersistentData().hasUUID(OWNER_KEY) ? this.getPersistentData().getUUID(OWNER_KEY) : null;
    }

    /**
     * A missing key reads as false, so a leech does not decay until setDecaying(true) is called.
     */
    public boolean isDecaying() {
        return this.getPersistentData().getBoolean(DECAYING_KEY);
    }

    public void setDecaying(boolean decaying) {
        this.getPersistentData().putBoolean(DECAYING_KEY, decaying);
    }

    /**
     * Only the fluid at the block position is checked, and both the source and the flowing blood
     * fluid count.
     */
    private boolean isInBlood() {
        FluidState fs = this.level().getFluidState(this.blockPosition());
        return fs.getType() == PetalsFluids.BLOOD_SOURCE.get()
                || fs.getType() == PetalsFluids.BLOOD_FLOWING.get();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The order matters. Client-side and non-decaying leeches leave first. The tick gate then
        // lets only ticks whose tickCount is a multiple of 20 through, and the fluid lookup runs
        // only on those ticks.
        if (this.level().isClientSide() || !this.isDecaying()) return;
        if (this.tickCount % DECAY_DAMAGE_INTERVAL_TICKS != 0) return;
        if (this.isInBlood()) return;
        this.hurt(this.damageSources().starve(), DECAY_DAMAGE);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "move_controller", this::handleMoveState));
        controllers.add(new AnimationController<>(this, "attack_controller", this::handleAttackState));
    }

    /**
     * Loops the move animation while the leech moves and stops this controller when it stands
     * still.
     */
    private PlayState handleMoveState(AnimationState<BloodLeechEntity> state) {
        return state.isMoving() ? state.setAndContinue(MOVE_ANIM) : PlayState.STOP;
    }

    private PlayState handleAttackState(AnimationState<BloodLeechEntity> state) {
        AnimationController<BloodLeechEntity> controller = state.getController();
        // attackActive is true while the attack clip is current and has not finished.
        boolean attackActive = state.isCurrentAnimation(ATTACK_ANIM) && !controller.hasAnimationFinished();

        // A new swing with no attack playing resets the controller and starts the attack clip from
        // the beginning.
        if (this.swinging && !attackActive) {
            controller.forceAnimationReset();
            return state.setAndContinue(ATTACK_ANIM);
        }

        if (!this.swinging && !attackActive) {
            return PlayState.STOP;
        }

        // An attack that is already playing runs to its end, even after swinging turns false.
        return state.setAndContinue(ATTACK_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
