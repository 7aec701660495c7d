/*
 * Defines a large melee mob that degrades terrain and hurts hostile entities around it on a
 * server-side tick schedule. Every 20 AI ticks an aura emits smoke and ash, makes up to six random
 * block-corruption attempts within radius 6, and deals 4 corrosion damage plus a Corrosion effect
 * to hostiles in range. While its brain holds a live target, a 300-tick cooldown fires a wave
 * toward the target that corrupts blocks and damages hostiles along a straight line. Block changes
 * go through CorruptionSpreader's isCorruptible check followed by applyStage. Damage uses the
 * corrosion damage type, with magic damage as the fallback.
 */
package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.ConditionlessAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.valrolix.petals.block.CorruptionSpreader;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Otherworlder holding the Fruit of Corruption — spreads decay around itself and attacks with corrosion.
 */
public class OtherworlderPolPot extends PetalsOtherworlderBase<OtherworlderPolPot> {

    /**
     * Counts AI ticks between auras; it cycles 0 to 19 and is reset when the aura fires.
     */
    private int auraTick = 0;
    /**
     * Starts full, so the first wave needs 300 consecutive ticks with a target. Without a target
     * it refills by one per tick rather than resetting, so after losing a target at 100 and going
     * 50 ticks without one, it stands at 150.
     */
    private int waveCooldown = 300;

    public OtherworlderPolPot(EntityType<? extends OtherworlderPolPot> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder setAttributes() {
        // Adds 1000 max health, speed 0.24 and a 1.25 scale on top of the shared base attributes.
        return PetalsOtherworlderBase.createBaseAttributes()
                .add(Attributes.MAX_HEALTH, 1000.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.SCALE, 1.25);
    }

    public ResourceLocation getTextureLocation() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/entity/otherworlder/pol_pot.png");
    }

    @Override
    public List<ManasSkill> getUniqueSkills() {
        return List.of(AllSkills.PERFECT_FRUIT_OF_CORRUPTION_SKILL.get());
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderPolPot> getIdleTasks() {
        // Targeting only accepts entities passing isHostileTarget, the same filter the aura and
        // wave use for damage.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<OtherworlderPolPot>(
                        new TargetOrRetaliate<OtherworlderPolPot>()
                                .attackablePredicate(this::isHostileTarget),
                        new SubordinateFollowOwner<>(),
                        new SetRandomWalkTarget<OtherworlderPolPot>()
                                .startCondition(e -> !e.isOrderedToSit()),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderPolPot> getFightTasks() {
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<OtherworlderPolPot>()
                        .invalidateIf((e, target) -> ((ISubordinate) this).shouldStopTarget(e, target)),
                new SetWalkTargetToAttackTarget<>(),
                new ConditionlessAttack<OtherworlderPolPot>(20).attack(e -> {
                    LivingEntity t = e.getTarget();
                    if (t != null && e.isWithinMeleeAttackRange(t) && e.getSensing().hasLineOfSight(t)) e.doHurtTarget(t);
                })
        );
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (this.level().isClientSide()) return;

        // Passive corruption aura every 1 second — corrosion damage + block spread
        if (++auraTick >= 20) {
            this.auraTick = 0;
            // Radius 6 sets the particle disc, the block-corruption disc and the damage box; 4 is
            // the damage per pulse.
            applyCorruptionAura(6.0, 4.0f);
        }

        // Corruption wave when fighting
        LivingEntity target = BrainUtils.getTargetOfEntity(this);
        if (target != null && target.isAlive()) {
            // The pre-decrement fires the wave on the tick the counter reaches 0, then rearms it
            // at 300.
            if (--this.waveCooldown <= 0) {
                this.waveCooldown = 300;
                applyCorruptionWave(target, 16.0, 20.0f);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.WITHER_SHOOT, this.getSoundSource(), 1.5f, 0.7f);
            }
        } else {
            // Capped so idle regeneration never pushes the cooldown above its full 300.
            this.waveCooldown = Math.min(this.waveCooldown + 1, 300);
        }
    }

    /** Passive aura: spread smoke/ash, corrupt blocks, deal corrosion to nearby hostiles. */
    private void applyCorruptionAura(double radius, float damage) {
        // All particle and block work needs a ServerLevel; any other level makes this a no-op.
        if (!(this.level() instanceof ServerLevel sl)) return;

        // Taking the square root of a uniform random number spreads the 10 smoke puffs evenly over
        // the disc's area. The 4 ash particles below use a plain linear radius, so they cluster
        // toward the centre.
        for (int i = 0; i < 10; i++) {
            double angle = this.random.nextDouble() * Math.PI * 2;
            double r = radius * Math.sqrt(this.random.nextDouble());
            double sx = this.getX() + r * Math.cos(angle);
            double sz = this.getZ() + r * Math.sin(angle);
            sl.sendParticles(ParticleTypes.SMOKE,
                    sx, this.getY() + this.random.nextDouble() * 0.3, sz,
                    1, 0.0, 0.01, 0.0, 0.0);
        }
        for (int i = 0; i < 4; i++) {
            double angle = this.random.nextDouble() * Math.PI * 2;
            double r = radius * this.random.nextDouble();
            double ax = this.getX() + r * Math.cos(angle);
            double az = this.getZ() + r * Math.sin(angle);
            sl.sendParticles(ParticleTypes.ASH,
                    ax, this.getY() + this.random.nextDouble() * 2.0, az,
                    1, 0.1, 0.1, 0.1, 0.01);
        }

        // Six attempts, some of which the disc test or isCorruptible rejects, so a pulse may
        // change fewer than six blocks.
        corruptBlocksNear(sl, radius, 6);

        // The box is the bounding box grown by 6 on every side, a rectangular region whose corners
        // lie farther than 6 blocks away. Each hit applies Corrosion for 60 ticks at amplifier 2.
        AABB box = this.getBoundingBox().inflate(radius);
        this.level().getEntitiesOfClass(LivingEntity.class, box, this::isHostileTarget).forEach(e -> {
            dealCorrosionDamage(e, damage);
            e.addEffect(new MobEffectInstance(
                    TensuraMobEffects.getReference(TensuraMobEffects.CORROSION), 60, 2, false, true));
        });
    }

    /** Corruption wave along a line toward the target — corrupts blocks and deals corrosion to hostiles in its path. */
    private void applyCorruptionWave(LivingEntity target, double range, float damage) {
        if (!(this.level() instanceof ServerLevel sl)) return;

        // The line starts one block above this entity's feet and aims at the target's mid-height.
        Vec3 start = this.position().add(0, 1.0, 0);
        Vec3 dir = target.position().add(0, target.getEyeHeight() * 0.5, 0).subtract(start);
        // A near-zero vector is returned on rather than normalized, since normalizing it would not
        // give a usable direction.
        if (dir.lengthSqr() < 0.0001) return;
        dir = dir.normalize();
        final int width = 2;

        // Casting 16.0 gives 16 samples at one-block steps, reaching 15 blocks out. Each sample
        // checks a 5×4×5 block region, 100 positions.
        for (int i = 0; i < (int) range; i++) {
            Vec3 pos = start.add(dir.scale(i));

            sl.sendParticles(ParticleTypes.LARGE_SMOKE,
                    pos.x, pos.y, pos.z, 3, 0.3, 0.3, 0.3, 0.02);
            sl.sendParticles(ParticleTypes.ASH,
                    pos.x, pos.y, pos.z, 2, 0.2, 0.2, 0.2, 0.03);

            for (int dx = -width; dx <= width; dx++) {
                for (int dy = -1; dy <= 2; dy++) {
                    for (int dz = -width; dz <= width; dz++) {
                        // BlockPos.containing floors the coordinates, so the offsets snap to whole
                        // blocks around the sample point.
                        BlockPos bPos = BlockPos.containing(pos.x + dx, pos.y + dy, pos.z + dz);
                        BlockState state = sl.getBlockState(bPos);
                        if (CorruptionSpreader.isCorruptible(state)) {
                            CorruptionSpreader.applyStage(sl, bPos, state, 1);
                        }
                    }
                }
            }

            // Consecutive sample boxes overlap, so an entity standing in several of them gets a
            // hurt call and a 100-tick Corrosion effect from each sample in one wave.
            AABB box = new AABB(pos.x - width, pos.y - 1, pos.z - width,
                    pos.x + width, pos.y + 2, pos.z + width);
            this.level().getEntitiesOfClass(LivingEntity.class, box, this::isHostileTarget).forEach(e -> {
                dealCorrosionDamage(e, damage);
                e.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        io.github.manasmods.tensura.registry.effect.TensuraMobEffects.getReference(
                                io.github.manasmods.tensura.registry.effect.TensuraMobEffects.CORROSION),
                        100, 2, false, true));
            });
        }
    }

    /** Randomly picks nearby blocks and corrupts them, trying up to attempts times. */
    private void corruptBlocksNear(ServerLevel sl, double radius, int attempts) {
        // With radius 6, r is 6, and dx and dz fall in −6..6 while dy falls in −1..1.
        BlockPos origin = this.blockPosition();
        int r = (int) Math.ceil(radius);
        for (int i = 0; i < attempts; i++) {
            // Pick random block in horizontal disc, slight vertical variance
            int dx = this.random.nextInt(r * 2 + 1) - r;
            int dz = this.random.nextInt(r * 2 + 1) - r;
            // Rejects picks outside the circle; for example dx 5 and dz 4 give 41, which exceeds
            // 36. A rejected pick still uses up an attempt.
            if (dx * dx + dz * dz > r * r) continue;
            int dy = this.random.nextInt(3) - 1;
            BlockPos pos = origin.offset(dx, dy, dz);
            BlockState state = sl.getBlockState(pos);
            if (CorruptionSpreader.isCorruptible(state)) {
                CorruptionSpreader.applyStage(sl, pos, state, 1);
            }
        }
    }

    /**
     * Resolves the corrosion damage type from the level's registry. If the cast, the registry
     * lookup or the hurt call throws, the same amount is dealt as generic magic damage instead.
     */
    private void dealCorrosionDamage(LivingEntity target, float amount) {
        try {
            ServerLevel sLevel = (ServerLevel) this.level();
            Holder<DamageType> holder = sLevel.registryAccess()
                    .registryOrThrow(Registries.DAMAGE_TYPE)
                    .getHolderOrThrow(TensuraDamageTypes.CORROSION);
            target.hurt(new DamageSource(holder, this), amount);
        } catch (Exception ignored) {
            target.hurt(this.damageSources().magic(), amount);
        }
    }
}
