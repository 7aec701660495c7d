/*
 * Defines an otherworlder mob that keeps away from its target, teleports around it and lands a
 * timed space-elemental burst. Two server-side countdowns drive it. teleportTimer moves the mob to
 * a random spot 4 to 10 blocks from the target every 80 to 119 ticks. spatialAttackTimer fires a
 * 40-damage burst every 200 ticks if the target is within 25 blocks. The fight tasks read
 * spatialAttackTimer through isSkillReady, fleeing while the burst is far off and closing in for
 * severing melee strikes in the 40 ticks before it fires; both timers count down only while a live
 * target exists.
 */
package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.ConditionlessAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.FleeTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Albert Einstein — Otherworlder with Perfect Spatial Transference. Teleports
 * around its target and periodically strikes it with space-elemental damage.
 */
public class OtherworlderAlbertEinstein extends PetalsOtherworlderBase<OtherworlderAlbertEinstein> {

    /**
     * Counts down one per server tick with a live target; it starts at 200, so a fresh encounter
     * spends 160 ticks fleeing before the ready window opens.
     */
    private int spatialAttackTimer = 200;
    /**
     * The first teleport comes 120 ticks into a fight; later ones are rescheduled at random
     * between 80 and 119 ticks.
     */
    private int teleportTimer = 120;

    public OtherworlderAlbertEinstein(EntityType<? extends OtherworlderAlbertEinstein> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder setAttributes() {
        return createBaseAttributes();
    }

    public ResourceLocation getTextureLocation() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/entity/otherworlder/albert_einstein.png");
    }

    @Override
    public List<ManasSkill> getUniqueSkills() {
        return List.of(AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL.get());
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderAlbertEinstein> getIdleTasks() {
        // FirstApplicableBehaviour runs only the first of these that can start: acquire a target,
        // follow the owner, wander unless sitting, or look around.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new TargetOrRetaliate<>().attackablePredicate(PetalsOtherworlderBase::isAggressive),
                        new SubordinateFollowOwner<>(),
                        new SetRandomWalkTarget<OtherworlderAlbertEinstein>().startCondition(e -> !e.isOrderedToSit()),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderAlbertEinstein> getFightTasks() {
        // The flee behaviour and the approach and attack behaviours are gated on opposite values
        // of isSkillReady. At any tick the mob either runs to 16 blocks away at 1.25 speed, or
        // walks in and tries a severing strike every 20 ticks. A target for which shouldStopTarget
        // holds is dropped first.
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<OtherworlderAlbertEinstein>()
                        .invalidateIf((mob, target) -> ((ISubordinate) this).shouldStopTarget(mob, target)),
                new FleeTarget<OtherworlderAlbertEinstein>()
                        .fleeDistance(16)
                        .speedModifier(1.25f)
                        .startCondition(e -> !e.isSkillReady()),
                new SetWalkTargetToAttackTarget<OtherworlderAlbertEinstein>()
                        .startCondition(e -> e.isSkillReady()),
                new ConditionlessAttack<OtherworlderAlbertEinstein>(20)
                        .attack(e -> {
                            LivingEntity t = e.getTarget();
                            // A strike needs the target in melee reach and in line of sight;
                            // otherwise the 20-tick attack cycle passes with no hit.
                            if (t != null && e.isWithinMeleeAttackRange(t) && e.getSensing().hasLineOfSight(t)) e.severingMeleeAttack(t);
                        })
                        .startCondition(e -> e.isSkillReady())
        );
    }

    /**
     * With bursts every 200 ticks, this gives a 40-tick approach phase followed by 160 ticks of
     * fleeing.
     */
    private static final int SKILL_READY_WINDOW_TICKS = 40;

    // Closes in and attacks only while the spatial burst is about to fire; flees otherwise.
    private boolean isSkillReady() {
        // The window covers timer values 40 down to 1; at 0 the burst fires and the timer jumps
        // back to 200, closing the window.
        return spatialAttackTimer <= SKILL_READY_WINDOW_TICKS;
    }

    /** Severance melee strike: bypasses resistance, dodge and barriers, with knockback. */
    private void severingMeleeAttack(LivingEntity target) {
        // Damage is the current attack-damage attribute, so any modifiers on it apply.
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        net.minecraft.world.damagesource.DamageSource ds = this.damageSources().source(
                io.github.manasmods.tensura.damage.TensuraDamageTypes.SEVERANCE, this);
        // The bypass and element settings apply only when the source is a Tensura damage source;
        // otherwise the plain severance source is used as is.
        if (ds instanceof io.github.manasmods.tensura.damage.TensuraDamageSource tds) {
            tds.tensura$setResistanceBypassLevel(1.0f);
            tds.tensura$setDodgeBypass();
            tds.tensura$setBarrierBypassLevel(1.0f);
            tds.tensura$setElement(io.github.manasmods.tensura.ability.magic.Element.SPACE);
        }
        // Knockback, motion damping, last-hurt tracking and the sound follow only a hit that the
        // target actually took.
        if (target.hurt(ds, damage)) {
            // Knockback from severing strike
            float strength = this.getKnockback(target, ds);
            if (strength > 0) {
                // Half the computed strength pushes the target along the mob's yaw, converted from
                // degrees to radians; the mob's own horizontal speed is then cut to 60 percent.
                target.knockback(strength * 0.5f,
                        net.minecraft.util.Mth.sin(this.getYRot() * ((float) Math.PI / 180F)),
                        -net.minecraft.util.Mth.cos(this.getYRot() * ((float) Math.PI / 180F)));
                this.setDeltaMovement(this.getDeltaMovement().multiply(0.6, 1, 0.6));
            }
            this.setLastHurtMob(target);
            this.playAttackSound();
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Server-only guard; dealSpatialDamage casts the level to ServerLevel and relies on this.
        if (level().isClientSide()) return;

        net.minecraft.world.entity.LivingEntity target = BrainUtils.getTargetOfEntity(this);
        // With no live target the method returns before either timer is decremented, which pauses
        // both.
        if (target == null || !target.isAlive()) return;

        // === Teleport near target ===
        if (--teleportTimer <= 0) {
            // 80 plus 0 to 39 puts the next teleport 80 to 119 ticks away.
            teleportTimer = 80 + random.nextInt(40);
            // Pick a random tile near target for repositioning
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The radius runs from 4 up to under 10 blocks at any angle, so the destination lies
            // on a ring around the target; angle 0 and radius 5 put it 5 blocks along +X.
            double radius = 4.0 + random.nextDouble() * 6.0;
            double tx = target.getX() + Math.cos(angle) * radius;
            double tz = target.getZ() + Math.sin(angle) * radius;
            // Height comes from a column scan near the target's Y, not from the mob's current
            // height.
            double ty = findSafeY(tx, target.getY(), tz);
            // Particle effects at origin
            net.minecraft.world.phys.Vec3 posFrom = this.position();
            if (level() instanceof net.minecraft.server.level.ServerLevel sl1) {
                spawnTeleportParticles(sl1, posFrom);
            }
            this.teleportTo(tx, ty, tz);
            // The sound plays after the move, at the destination.
            level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT, this.getSoundSource(), 0.8f, 1.2f);
            // Particle effects at destination
            if (level() instanceof net.minecraft.server.level.ServerLevel sl2) {
                spawnTeleportParticles(sl2, this.position());
            }
        }

        // === Spatial damage burst ===
        if (--spatialAttackTimer <= 0) {
            // The timer resets whether or not the target is in range, so an out-of-range target
            // waits a full 200 ticks for the next try.
            spatialAttackTimer = 200;
            double dist = this.distanceTo(target);
            // 25 blocks or less between the two entities triggers the 40-damage burst.
            if (dist <= 25.0) {
                dealSpatialDamage(target, 40.0f);
            }
        }
    }

    /**
     * Sends 30 single portal particles from the server, spread through a 2-block cube centred one
     * block above pos.
     */
    private void spawnTeleportParticles(net.minecraft.server.level.ServerLevel sl, net.minecraft.world.phys.Vec3 pos) {
        for (int i = 0; i < 30; i++) {
            double ox = (sl.random.nextDouble() - 0.5) * 2.0;
            double oy = (sl.random.nextDouble() - 0.5) * 2.0;
            double oz = (sl.random.nextDouble() - 0.5) * 2.0;
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
                    pos.x + ox, pos.y + oy + 1.0, pos.z + oz, 1, 0, 0, 0, 0.1);
        }
    }

    /**
     * Scans the block column at (x, z) from 3 below to 10 above the given Y and returns the first
     * Y whose block and the block above are both air. If none is found, or the level is not a
     * server level, the original Y is returned. Example: y 64.7 floors to 64, so Y 61 through 74
     * are tried; if 61 and 62 are solid and 63 and 64 are air, 63 is returned.
     */
    private double findSafeY(double x, double y, double z) {
        if (level() instanceof net.minecraft.server.level.ServerLevel sl) {
            int bx = (int) Math.floor(x);
            int by = (int) Math.floor(y);
            int bz = (int) Math.floor(z);
            for (int dy = -3; dy <= 10; dy++) {
                int yy = by + dy;
                if (sl.getBlockState(new net.minecraft.core.BlockPos(bx, yy, bz)).isAir()
                        && sl.getBlockState(new net.minecraft.core.BlockPos(bx, yy + 1, bz)).isAir()) {
                    return yy;
                }
            }
        }
        return y;
    }

    private void dealSpatialDamage(LivingEntity target, float amount) {
        // Space-elemental damage with glass-break sound and reverse-portal particles.
        try {
            // The damage type is resolved from the server's registry on each call; a missing
            // registry or type throws, and so does anything else in this block, sending control to
            // the catch.
            var dmTypes = ((net.minecraft.server.level.ServerLevel) level()).registryAccess()
                    .registryOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE);
            var holder = dmTypes.getHolderOrThrow(
                    io.github.manasmods.tensura.damage.TensuraDamageTypes.SPACE_ELEMENTAL);
            var src = new net.minecraft.world.damagesource.DamageSource(
                    holder, this);
            target.hurt(src, amount);
            // FX
            level().playSound(null, target.getX(), target.getY(), target.getZ(),
                    net.minecraft.sounds.SoundEvents.GLASS_BREAK, this.getSoundSource(), 1.0f, 0.5f);
            if (level() instanceof net.minecraft.server.level.ServerLevel sl) {
                // Twenty reverse-portal particles are scattered within a 1-block cube centred one
                // block above the target's feet.
                for (int i = 0; i < 20; i++) {
                    double ox = (sl.random.nextDouble() - 0.5) * 1.0;
                    double oy = (sl.random.nextDouble() - 0.5) * 1.0;
                    double oz = (sl.random.nextDouble() - 0.5) * 1.0;
                    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.REVERSE_PORTAL,
                            target.getX() + ox, target.getY() + oy + 1.0, target.getZ() + oz, 1, 0, 0, 0, 0.05);
                }
            }
        } catch (Exception ignored) {
            // graceful: just do regular melee damage if holder lookup fails
            target.hurt(this.damageSources().mobAttack(this), amount);
        }
    }
}
