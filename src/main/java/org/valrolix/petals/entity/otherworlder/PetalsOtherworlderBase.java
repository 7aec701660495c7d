package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.RetaliateOrTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.human.OtherworlderEntity;
import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.ConditionlessAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.MoveToWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetPlayerLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.custom.UnreachableTargetSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.ReturnerPetalPacket;
import org.slf4j.LoggerFactory;

/**
 * Base for otherworlder mobs that run on SmartBrain rather than plain goals. E is the concrete
 * subclass, so the sensors and behaviours below are typed to it. Skills are granted once, when the
 * entity is first added to a server level.
 */
public abstract class PetalsOtherworlderBase<E extends PetalsOtherworlderBase<E>>
        extends OtherworlderEntity
        implements SmartBrainOwner<E> {

    /** EP the entity is left with after its skills have been granted. */
    private static final double SAFE_EP = 9000.0;

    /** Set to true once skills have been granted — they are granted exactly once per entity. */
    private boolean skillsGranted = false;

    /** Rotating azimuth angle for the Returner petal halo — advanced every other server tick. */
    private float petalOrbitAngle = 0f;

    /**
     * Runs on every add to a level, including reloads and chunk loads, not just the first spawn.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Skills and EP live on the server; clients skip all of this.
        if (level().isClientSide()) return;

        if (!skillsGranted) {
            // Set before the attempt, so a failed grant is not boosted again later. Later adds
            // only retry the grant, without the EP boost.
            skillsGranted = true;

            // First spawn: temporarily raise EP above the highest acquiring cost of the unique skills.
            double requiredEp = getUniqueSkills().stream()
                    .mapToDouble(skill -> skill instanceof Skill s ? s.getDefaultAcquiringMagiculeCost() : 0.0)
                    .max().orElse(0.0);
            // With no unique skills, or none that are Skill instances, requiredEp is 0 and grantEp
            // is 9000. With a highest cost of 12000, grantEp is 12001.
            double grantEp = Math.max(SAFE_EP, requiredEp + 1.0);
            // Any failure here is swallowed, and the grant below still runs at the old EP.
            try {
                EnergyHelper.setBaseMaxEP(this, grantEp);
                TensuraStorages.getExistenceFrom(this).setEP(grantEp);
            } catch (Exception ignored) {
            }
            // Must run between the boost and the reset, so the grant sees the raised EP.
            ensureUniqueSkillsGranted();

            // Always resets to SAFE_EP, even when the boost was higher.
            try {
                EnergyHelper.setBaseMaxEP(this, SAFE_EP);
                TensuraStorages.getExistenceFrom(this).setEP(SAFE_EP);
            } catch (Exception ignored) {}
        } else {
            ensureUniqueSkillsGranted();
        }
    }

    /**
     * Checks each unique skill individually and grants any that are missing.
     *
     * If learning a skill fails, every UNIQUE skill the entity currently has, other than its own, is forgotten
     * and the skill is learned once more; a warning is logged if that also fails.
     * Any exception thrown while accessing the skill storage is ignored.
     */
    private void ensureUniqueSkillsGranted() {
        // Each skill has its own try. An exception for one skill does not stop the others.
        for (ManasSkill skill : getUniqueSkills()) {
            try {
                SkillStorage storage = SkillAPI.getSkillsFrom(this);

                // Check whether this specific skill is already present (any level, any state)
                boolean alreadyHasIt = storage.getLearnedSkills().stream()
                        .anyMatch(inst -> inst.getSkill() == skill);
                // Matched by identity on the skill object, whatever the instance's level or state.
                if (alreadyHasIt) continue;

                // A false result, not an exception, is what triggers the clearing below.
                boolean learned = storage.learnSkill(skill.createDefaultInstance(), null);
                if (!learned) {
                    // Something is blocking the grant. Remove the UNIQUE skills that are not its own.
                    storage.getLearnedSkills().stream()
                            .filter(inst -> {
                                ManasSkill instSkill = inst.getSkill();
                                // Non-Skill entries are never removed.
                                if (!(instSkill instanceof Skill s)) return false;
                                if (getUniqueSkills().stream().anyMatch(u -> u == instSkill)) return false;
                                return s.getType() == Skill.SkillType.UNIQUE;
                            })
                            .toList()
                            .forEach(inst -> storage.forgetSkill(inst.getSkill().getRegistryName(), null));

                    // Try one final time
                    learned = storage.learnSkill(skill.createDefaultInstance(), null);
                    if (!learned) {
                        // Logged only. The loop moves on and nothing is retried in this call.
                        LoggerFactory.getLogger("ValroLix").warn(
                                "{} failed to learn its unique skill {} even after clearing conflicting UNIQUE skills",
                                this, skill.getRegistryName());
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Persist skillsGranted so the first-spawn EP boost is not repeated after a reload. */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Missing key on older saves reads as false, so such entities get the first-spawn EP boost
        // again.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PetalsSkillsGranted", skillsGranted);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        skillsGranted = tag.getBoolean("PetalsSkillsGranted");
    }

    protected PetalsOtherworlderBase(EntityType<? extends OtherworlderEntity> type, Level level) {
        super(type, level);
        // This mob never collects items from the ground.
        setCanPickUpLoot(false);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 0 keeps the mob swimming up in water, alongside the brain.
        this.goalSelector.addGoal(0, new FloatGoal(this));
    }

    public static AttributeSupplier.Builder createBaseAttributes() {
        return TensuraTamableEntity.setAttributes()
                .add(Attributes.MAX_HEALTH, 600.0D)
                .add(Attributes.ATTACK_DAMAGE, 28.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.32D)
                .add(Attributes.ARMOR, 16.0D)
                .add(Attributes.FOLLOW_RANGE, 50.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0D);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        return super.doHurtTarget(target, 1.0F);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        // Only when damage was accepted and no target is held yet, so an existing fight is not
        // switched to a new attacker.
        if (result && source.getEntity() instanceof LivingEntity attacker && this.getTarget() == null) {
            // Anger lasts 400–599 ticks, since nextInt(200) gives 0–199.
            this.setRemainingPersistentAngerTime(400 + this.random.nextInt(200));
            this.setPersistentAngerTarget(attacker.getUUID());
            this.setTarget(attacker);
            // Sets both the Mob target and the brain memory, so goal code and SmartBrain
            // behaviours see the same attacker.
            this.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, attacker);
        }
        return result;
    }

    /**
     * Monsters, and mobs that currently have a target, count as aggressive.
     */
    protected static boolean isAggressive(LivingEntity target) {
        // Monsters count even with no target. Other mobs count only while they hold a target, and
        // other living entities never do.
        if (target instanceof Monster) return true;
        if (target instanceof Mob mob) return mob.getTarget() != null;
        return false;
    }

    /**
     * Players not in creative or spectator mode count as threats.
     * Entity targets use the isAggressive heuristic.
     */
    protected static boolean isActiveThreat(LivingEntity target) {
        // Players are judged here, because isAggressive would always return false for them.
        if (target instanceof Player p) return !p.isCreative() && !p.isSpectator();
        return isAggressive(target);
    }

    /**
     * Returns true if target is an enemy worth engaging.
     * Excludes self, allies, and inactive players (creative / spectator).
     */
    protected boolean isHostileTarget(LivingEntity target) {
        // Self and allies are excluded first, so an allied monster is never treated as hostile.
        if (target == this)            return false;
        if (this.isAlliedTo(target))   return false;
        return isActiveThreat(target);
    }

    @Override
    protected Brain.Provider<?> brainProvider() {
        return new SmartBrainProvider<>(this);
    }

    @Override
    protected void customServerAiStep() {
        // The brain ticks before the halo is sent, once per server AI step.
        this.tickBrain(this);
        tickPetalHalo();
    }

    /** Broadcasts the current halo state to nearby players on every other tick. */
    private void tickPetalHalo() {
        if (!(level() instanceof ServerLevel sl)) return;
        // Odd ticks are skipped, so packets go out at most 10 times a second at 20 TPS.
        if (tickCount % 2 != 0) return;
        // The step is π/16, so one revolution takes 32 steps, or 64 ticks. The modulo keeps the
        // angle within [0, 2π).
        petalOrbitAngle = (petalOrbitAngle + 0.19634955f) % (float)(Math.PI * 2);
        // Only players within 32 blocks receive the packet.
        PetalsNetworkHandler.sendToPlayersNear(sl, getX(), getY(), getZ(), 32.0,
                new ReturnerPetalPacket(getX(), getY(), getZ(), petalOrbitAngle));
    }

    // ── SmartBrain ───────────────────────────────────────────────────────────

    @Override
    public List<? extends ExtendedSensor<? extends E>> getSensors() {
        return ObjectArrayList.of(
                new NearbyLivingEntitySensor<>(),
                new NearbyPlayersSensor<>(),
                new HurtBySensor<>(),
                // Detects targets that cannot be reached.
                new UnreachableTargetSensor<>()
        );
    }

    @Override
    public net.tslat.smartbrainlib.api.core.BrainActivityGroup<? extends E> getCoreTasks() {
        return BrainActivityGroup.coreTasks(
                new LookAtTarget<>(),
                new MoveToWalkTarget<>()
        );
    }

    @Override
    public net.tslat.smartbrainlib.api.core.BrainActivityGroup<? extends E> getIdleTasks() {
        // Only the first behaviour whose conditions pass runs. Retaliation comes before following
        // the owner, and wandering happens only while not ordered to sit.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new RetaliateOrTarget<>(),
                        new SubordinateFollowOwner<>(),
                        new SetRandomWalkTarget<E>().startCondition(e -> !e.isOrderedToSit()),
                        new SetPlayerLookTarget<>(),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public net.tslat.smartbrainlib.api.core.BrainActivityGroup<? extends E> getFightTasks() {
        // Invalidation comes first, so a dropped target is not walked to or hit in the same pass.
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<E>()
                        .invalidateIf((entity, target) -> ((ISubordinate) this).shouldStopTarget(entity, target)),
                // SetWalkTargetToAttackTarget finds the best approach spot and sets WALK_TARGET.
                new SetWalkTargetToAttackTarget<E>(),
                // Melee hit on the current target, with a 20-tick delay.
                new ConditionlessAttack<E>(20)
                        .attack(e -> {
                            LivingEntity t = e.getTarget();
                            // The target can be cleared during the 20-tick delay before the hit,
                            // and the hit lands only within melee reach and sight.
                            if (t != null && e.isWithinMeleeAttackRange(t) && e.getSensing().hasLineOfSight(t)) {
                                e.doHurtTarget(t);
                            }
                        })
        );
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType spawnType,
            SpawnGroupData spawnGroupData) {

        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        return result;
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob mob) {
        // Never produces offspring.
        return null;
    }
}
