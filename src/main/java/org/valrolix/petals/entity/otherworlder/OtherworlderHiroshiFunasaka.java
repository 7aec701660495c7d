/*
 * Defines a ranged mob that spawns holding a rifle, fires bullets through its brain's
 * ranged-attack behaviour and, on a separate timer, lobs grenades at whatever its brain currently
 * targets. On its first server-side addition to a level it sets its base maximum EP and current EP
 * to 40,000. It saves that it has done so, so a loaded entity whose flag is already set skips the
 * reset. Idle tasks pick the first applicable of targeting, following an owner, wandering unless
 * sitting, or looking around. Fight tasks drop rejected targets, close to within 12 blocks and
 * shoot, while grenade timing runs in customServerAiStep independently of the rifle.
 */
package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.RangedWeaponAttack;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;
import org.valrolix.petals.entity.projectile.JapaneseRifleProjectile;
import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.registry.skill.AllSkills;

public class OtherworlderHiroshiFunasaka extends PetalsOtherworlderBase<OtherworlderHiroshiFunasaka> {

    /**
     * Used both as the base maximum EP and as the starting current EP, so the pool begins full.
     */
    private static final double MAX_EP = 40_000.0;
    /**
     * Ticks left until the next grenade. It counts down only while a live target exists and snaps
     * back to 140 (seven seconds at 20 ticks per second) otherwise.
     */
    private int grenadeCooldown = 140;
    /**
     * Guards the one-time EP setup. It is persisted under "EpPoolInitialized"; a tag without that
     * key reads back as false, so a fresh entity still initializes.
     */
    private boolean epPoolInitialized = false;

    public OtherworlderHiroshiFunasaka(EntityType<? extends OtherworlderHiroshiFunasaka> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder setAttributes() {
        return PetalsOtherworlderBase.createBaseAttributes();
    }

    public ResourceLocation getTextureLocation() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/entity/otherworlder/hiroshi_funasaka.png");
    }

    @Override
    public List<ManasSkill> getUniqueSkills() {
        return List.of(AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL.get());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // EP storage is only written on the server; client copies stop here.
        if (this.level().isClientSide()) return;

        if (!this.epPoolInitialized) {
            this.epPoolInitialized = true;
            // The flag is already true before this block runs, so if either call throws, the
            // exception is swallowed and the setup is not attempted again.
            try {
                EnergyHelper.setBaseMaxEP(this, MAX_EP);
                TensuraStorages.getExistenceFrom(this).setEP(MAX_EP);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("EpPoolInitialized", this.epPoolInitialized);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.epPoolInitialized = tag.getBoolean("EpPoolInitialized");
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        // Runs only when the spawn is finalized, putting a rifle built for this entity into the
        // main hand over whatever the superclass left there.
        this.setItemSlot(EquipmentSlot.MAINHAND, JapaneseRifle.createFor(this));
        return data;
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderHiroshiFunasaka> getIdleTasks() {
        // FirstApplicableBehaviour runs the first child whose conditions pass, so acquiring a
        // target takes precedence over following the owner, which beats wandering, which beats
        // idle looking.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new TargetOrRetaliate<OtherworlderHiroshiFunasaka>()
                                .attackablePredicate(PetalsOtherworlderBase::isAggressive),
                        new SubordinateFollowOwner<>(),
                        new SetRandomWalkTarget<OtherworlderHiroshiFunasaka>()
                                .startCondition(e -> !e.isOrderedToSit()),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderHiroshiFunasaka> getFightTasks() {
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<OtherworlderHiroshiFunasaka>()
                        .invalidateIf((e, target) -> ((ISubordinate) this).shouldStopTarget(e, target)),
                new SetWalkTargetToAttackTarget<>()
                        .closeEnoughDist((e, t) -> 12),
                new RangedWeaponAttack<OtherworlderHiroshiFunasaka>(InteractionHand.MAIN_HAND)
                        .shootPower(e -> 3.0f)
        );
    }

    /**
     * Always reports a ranged weapon, independent of what is actually held.
     */
    public boolean usingRangedWeapon() {
        return true;
    }

    /**
     * Spawns the bullet just below eye level and aims it along the eye-to-eye vector with
     * inaccuracy 1.0. Damage is fixed at 16 regardless of power. For a target 10 blocks east at
     * the same height, the direction is (10, 0, 0).
     */
    public void performRangedAttack(LivingEntity target, float shootPower) {
        JapaneseRifleProjectile bullet = new JapaneseRifleProjectile(this.level(), this);
        bullet.setBaseDamage(16.0);
        bullet.setPos(this.getX(), this.getEyeY() - 0.1, this.getZ());

        double dx = target.getX() - this.getX();
        double dy = target.getEyeY() - this.getEyeY();
        double dz = target.getZ() - this.getZ();
        bullet.shoot(dx, dy, dz, shootPower, 1.0f);

        // A null player argument means every nearby player hears the shot, including any that own
        // this entity.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.CROSSBOW_SHOOT, this.getSoundSource(), 0.8f, 1.5f);

        this.level().addFreshEntity(bullet);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (this.level().isClientSide()) return;

        // Example: with a target alive for 140 consecutive ticks, the counter reaches 0, a grenade
        // is thrown and the timer restarts at 140. Losing the target at any point restarts the
        // full wait.
        LivingEntity target = BrainUtils.getTargetOfEntity(this);
        if (target != null && target.isAlive()) {
            this.grenadeCooldown--;
            if (this.grenadeCooldown <= 0) {
                this.grenadeCooldown = 140;
                this.throwGrenade(target);
            }
        } else {
            this.grenadeCooldown = 140;
        }
    }

    /**
     * Throws from eye height toward a point 0.5 above the target's feet. The extra 0.4 added to
     * the vertical component lifts the aim so the throw arcs upward.
     */
    private void throwGrenade(LivingEntity target) {
        JapaneseGrenadeProjectile grenade = new JapaneseGrenadeProjectile(this.level(), this);
        grenade.setPos(this.getX(), this.getEyeY(), this.getZ());

        double dx = target.getX() - this.getX();
        double dy = target.getY() + 0.5 - this.getEyeY();
        double dz = target.getZ() - this.getZ();

        // Speed 1.2 and spread 0.5 make this slower and less scattered than the rifle shot. On
        // flat ground, the vertical aim is 0.9 minus the thrower's eye height above its feet.
        grenade.shoot(dx, dy + 0.4, dz, 1.2f, 0.5f);

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.SNOWBALL_THROW, this.getSoundSource(), 0.8f, 0.8f);

        this.level().addFreshEntity(grenade);
    }
}
