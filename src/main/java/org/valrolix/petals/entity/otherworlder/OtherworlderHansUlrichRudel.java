/*
 * Ranged otherworlder that holds an MG34 and shoots at non-creative players or aggressive entities
 * from about 12 blocks away, and that periodically leaps at its target and explodes where it
 * lands. The first time it is added to a server level, it raises its max and current EP to 30000
 * and switches on every learned skill whose path contains nullification. After that, every hit it
 * takes drains EP before normal damage handling. customServerAiStep drives the leap through a
 * cooldown and a landing timer. The cooldown and the setup flag are saved, so a reload keeps the
 * leap schedule and does not repeat the EP setup.
 */
package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.RangedWeaponAttack;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;

import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Ranged otherworlder armed with an MG34. Leaps at its target and explodes on
 * landing; starts with high EP that drains as it takes damage.
 */
public class OtherworlderHansUlrichRudel extends PetalsOtherworlderBase<OtherworlderHansUlrichRudel> {

    /** Max and starting EP set when first added to a level. */
    private static final double MAX_NULLIFICATION_EP = 30000.0;

    /**
     * Counts down by one per tick while a live target exists and climbs back by one per tick,
     * capped at 300, while there is none. For example, 100 ticks of combat leave 200, and 50 ticks
     * without a target then bring it to 250.
     */
    private int leapCooldown = 300; // 15 seconds initial
    /**
     * True from a leap until its explosion; while it is true, customServerAiStep counts
     * leapLandTimer down.
     */
    private boolean leapPending = false;
    /**
     * Set to 40 at each leap. The explosion can come once the timer drops below 30 while the mob
     * is on the ground, and comes at 0 at the latest.
     */
    private int leapLandTimer = 0;

    /** Set once EP and nullification skills have been set up. */
    private boolean nullificationsEnabled = false;

    public OtherworlderHansUlrichRudel(EntityType<? extends OtherworlderHansUlrichRudel> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder setAttributes() {
        return createBaseAttributes();
    }

    public ResourceLocation getTextureLocation() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon", "textures/entity/otherworlder/hans_ulrich_rudel.png");
    }

    @Override
    public List<ManasSkill> getUniqueSkills() {
        return List.of(AllSkills.PERFECT_PHOENIX_SKILL.get());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // The setup writes EP and skill state, so it runs only on the server.
        if (this.level().isClientSide()) return;
        // Guarded by the saved `nullificationsEnabled` flag so the setup runs only once.
        if (!nullificationsEnabled) {
            // The flag is set before either try block, so a setup that throws is not retried. The
            // two blocks fail independently, so an EP error does not stop the skill toggling.
            nullificationsEnabled = true;
            try {
                // Raise max and current EP
                io.github.manasmods.tensura.util.EnergyHelper.setBaseMaxEP(this, MAX_NULLIFICATION_EP);
                io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(this).setEP(MAX_NULLIFICATION_EP);
            } catch (Exception ignored) {}
            // Toggle on every learned nullification skill
            try {
                io.github.manasmods.manascore.skill.impl.SkillStorage storage =
                        io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(this);
                // Only TensuraSkillInstance entries are examined. A skill is switched on when its
                // registry path contains nullification and it is not already toggled, so skills
                // that are already active are left as they are.
                storage.getLearnedSkills().forEach(inst -> {
                    if (inst instanceof io.github.manasmods.tensura.ability.TensuraSkillInstance tsi) {
                        net.minecraft.resources.ResourceLocation rl = tsi.getSkill().getRegistryName();
                        if (rl != null && rl.getPath().contains("nullification") && !tsi.isToggled()) {
                            tsi.setToggled(true);
                        }
                    }
                });
            } catch (Exception ignored) {}
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        // Written after the base spawn setup, so the MG34 replaces whatever the main hand held.
        this.setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(ReincarnationToolItems.MG34.get()));
        return data;
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderHansUlrichRudel> getIdleTasks() {
        // The target predicate accepts any player not in creative mode, as well as anything
        // isAggressive accepts. The later entries run only when no target is being chosen.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new TargetOrRetaliate<OtherworlderHansUlrichRudel>()
                                .attackablePredicate(t -> (t instanceof net.minecraft.world.entity.player.Player p && !p.isCreative()) || isAggressive(t)),
                        new SubordinateFollowOwner(),
                        new SetRandomWalkTarget<OtherworlderHansUlrichRudel>().startCondition(e -> !e.isOrderedToSit()),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderHansUlrichRudel> getFightTasks() {
        // No melee behaviour is listed here, so the brain deals combat damage only through
        // RangedWeaponAttack; the leap and its explosion are driven separately from
        // customServerAiStep.
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<OtherworlderHansUlrichRudel>()
                        .invalidateIf((entity, target) ->
                                ((ISubordinate) this).shouldStopTarget(entity, target)),
                new SetWalkTargetToAttackTarget<OtherworlderHansUlrichRudel>()
                        .closeEnoughDist((e, t) -> 12), // stop approaching at 12 blocks
                new RangedWeaponAttack<OtherworlderHansUlrichRudel>(net.minecraft.world.InteractionHand.MAIN_HAND)
                        .shootPower(e -> 3.5F)
                        .attackInterval(e -> 3) // ~6 shots/sec
                        .delayFor(e -> 2) // brief windup
        );
    }

    /** Always fights with a ranged weapon. */
    public boolean usingRangedWeapon() { return true; }

    /** Fires an MG34Projectile at the target. */
    public void performRangedAttack(net.minecraft.world.entity.LivingEntity target, float power) {
        // Each call makes one bullet with base damage 14 and no gravity, so it travels in a
        // straight line along the aim vector.
        org.valrolix.petals.entity.projectile.MG34Projectile bullet =
                new org.valrolix.petals.entity.projectile.MG34Projectile(this.level(), this);
        bullet.setBaseDamage(14.0);
        bullet.setNoGravity(true);
        // The bullet starts 0.1 below eye height. The aim vector runs from this entity's eyes to
        // the target's eyes, so a height difference is aimed at directly; 1.2 is the inaccuracy
        // passed to shoot.
        bullet.setPos(this.getX(), this.getEyeY() - 0.1, this.getZ());
        double dx = target.getX() - this.getX();
        double dy = target.getEyeY() - this.getEyeY();
        double dz = target.getZ() - this.getZ();
        bullet.shoot(dx, dy, dz, power, 1.2F);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                net.minecraft.sounds.SoundEvents.BLAZE_SHOOT, this.getSoundSource(), 0.7F, 1.3F);
        // The bullet is added only after its position and velocity are set.
        this.level().addFreshEntity(bullet);
    }

    /** Drains own EP on every hit taken. */
    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Two EP per damage point, at least one, never below zero.
        try {
            // The drain runs before super.hurt, whatever that call then returns. Any exception
            // from the EP storage is swallowed, so damage handling still goes ahead.
            io.github.manasmods.tensura.storage.ep.IExistence existence =
                    io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(this);
            double ep = existence.getEP();
            // Worked example: 10 damage removes 20 EP; 0.3 damage gives 0.6, which is raised to
            // the minimum of 1; with 5 EP left, 10 damage sets EP to 0. At 0 EP nothing changes.
            if (ep > 0) existence.setEP(Math.max(0, ep - Math.max(1, amount * 2)));
        } catch (Exception ignored) {}
        return super.hurt(source, amount);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // The target is read from the brain's memory through BrainUtils, so it is the same target
        // the fight tasks use.
        if (this.level().isClientSide) return;

        // Leap at a living target every 300 ticks
        net.minecraft.world.entity.LivingEntity target =
                net.tslat.smartbrainlib.util.BrainUtils.getTargetOfEntity(this);
        if (target != null && target.isAlive()) {
            // Pre-decrement means the leap fires on the tick the cooldown reaches 0, and the
            // cooldown is reset to 300 in that same tick.
            if (--leapCooldown <= 0) {
                leapCooldown = 300;
                double dx = target.getX() - this.getX();
                double dz = target.getZ() - this.getZ();
                // The horizontal direction is normalised and scaled to 1.2, and 0.9 is added
                // upward, all on top of the current motion. A target 3 blocks east and 4 south
                // (distance 5) adds (0.72, 0.9, 0.96). Below 0.01 blocks of horizontal distance no
                // push is given, which avoids dividing by nearly zero, but the explosion is still
                // armed.
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > 0.01) {
                    this.setDeltaMovement(this.getDeltaMovement()
                            .add((dx / dist) * 1.2, 0.9, (dz / dist) * 1.2));
                }
                leapPending = true;
                leapLandTimer = 40;
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        net.minecraft.sounds.SoundEvents.ENDER_DRAGON_FLAP,
                        this.getSoundSource(), 1.0F, 0.9F);
            }
        } else {
            leapCooldown = Math.min(leapCooldown + 1, 300);
        }

        // On landing (or after 40 ticks): explosion
        if (leapPending) {
            leapLandTimer--;
            // && binds tighter than ||, so the explosion comes on the ground once the timer is
            // under 30, or regardless of ground at 0. The first decrement happens in the leap's
            // own tick, so ground contact counts only from the eleventh tick on, and the takeoff
            // cannot set it off.
            if (leapLandTimer < 30 && this.onGround() || leapLandTimer <= 0) {
                leapPending = false;
                // Power 3.5, no fire, MOB interaction; passing this entity as the source makes the
                // mob the explosion's cause.
                this.level().explode(this, this.getX(), this.getY(), this.getZ(), 3.5F,
                        false, Level.ExplosionInteraction.MOB);
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the cooldown and the setup flag are stored.
        tag.putInt("LeapCooldown", this.leapCooldown);
        tag.putBoolean("NullificationsEnabled", this.nullificationsEnabled);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // getInt and getBoolean give 0 and false for missing keys. A tag without them therefore
        // loads with the leap ready on the first tick with a target, and with
        // nullificationsEnabled false, which lets onAddedToLevel run the setup.
        this.leapCooldown = tag.getInt("LeapCooldown");
        this.nullificationsEnabled = tag.getBoolean("NullificationsEnabled");
    }
}
