/*
 * Runs a thrown apple that falls under its own simple physics and pulses an area effect around
 * itself for its owner. The spawning constructor stores the aura parameters, lifespan and health,
 * and puts the apple type's ordinal into synched data. Each server tick applies drag and gravity,
 * moves with block collision, counts down the lifespan, and every tenth tick calls
 * GravityAuraHelper.applyAura at the apple's position if the owner is online. Attacks lower its
 * health; both lifespan expiry and zero health end in popAndDiscard, which plays particles and a
 * sound before removal.
 */
package org.valrolix.petals.entity.skill;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.unique.GravityAuraHelper;

/**
 * 引力苹果投射物：以初速度飞出，受重力与摩擦影响；owner 在线时每 10 tick 调用
 * {@link GravityAuraHelper#applyAura} 释放 AoE。
 *
 * <p>苹果本身是可击中实体，攻击它会扣掉 {@link #health}；HP 归零或 lifespan 耗尽时 POOF 并移除。</p>
 */
public class GravityAppleEntity extends Entity {

    /**
     * Ordinal of GravityAuraHelper.AppleType, synched so clients see the type. It depends on the
     * enum's declaration order, both here and in the saved AppleType value.
     */
    private static final EntityDataAccessor<Integer> DATA_APPLE_TYPE = SynchedEntityData.defineId(
            GravityAppleEntity.class, EntityDataSerializers.INT);

    private UUID ownerUUID;
    private double outerRadius;
    private double innerRadius;
    private float damageOuter;
    private float damageInner;
    private boolean mastered;
    /**
     * Decremented once per server tick; the apple pops when it reaches 0.
     */
    private int lifespanTicks;
    /**
     * Reduced by hurt; popAndDiscard runs at 0 or below.
     */
    private float health;

    private static final String KEY_OWNER = "OwnerUUID";
    private static final String KEY_TYPE = "AppleType";
    private static final String KEY_OUTER = "OuterRadius";
    private static final String KEY_INNER = "InnerRadius";
    private static final String KEY_DMG_OUTER = "DamageOuter";
    private static final String KEY_DMG_INNER = "DamageInner";
    private static final String KEY_MASTERED = "Mastered";
    private static final String KEY_LIFESPAN = "Lifespan";
    private static final String KEY_HEALTH = "ApHealth";

    /**
     * Unlike the shard and fragment entities, gravity is left on here, and tick adds its own
     * vertical acceleration.
     */
    public GravityAppleEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    public GravityAppleEntity(EntityType<?> type, Level level, Player owner, Vec3 startPos, Vec3 velocity,
                               GravityAuraHelper.AppleType appleType, double outerRadius, double innerRadius,
                               float damageOuter, float damageInner, boolean mastered, int lifespanTicks,
                               float health) {
        super(type, level);
        this.noCulling = true;
        this.ownerUUID = owner.getUUID();
        this.entityData.set(DATA_APPLE_TYPE, appleType.ordinal());
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        this.damageOuter = damageOuter;
        this.damageInner = damageInner;
        this.mastered = mastered;
        this.lifespanTicks = lifespanTicks;
        this.health = health;
        // The velocity set here is the launch velocity that the first tick's drag and gravity
        // start from.
        this.setPos(startPos.x, startPos.y, startPos.z);
        this.setDeltaMovement(velocity);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        builder.define(DATA_APPLE_TYPE, 0);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        // 物理：重力 + 摩擦
        if (!this.onGround()) {
            // In the air, horizontal speed decays by 2% per tick and vertical speed drops by 0.06.
            // Launched at (1, 0, 0), after 10 air ticks x ≈ 0.98^10 ≈ 0.82 and y = −0.6.
            this.setDeltaMovement(this.getDeltaMovement().x * 0.98,
                    this.getDeltaMovement().y - 0.06,
                    this.getDeltaMovement().z * 0.98);
        } else {
            // On the ground, vertical speed is zeroed and horizontal speed keeps 60%, so 1.0
            // becomes 0.6 and then 0.36 and quickly stops.
            this.setDeltaMovement(this.getDeltaMovement().x * 0.6, 0,
                    this.getDeltaMovement().z * 0.6);
        }

        // Moving with collision updates onGround, which selects the air or ground branch on the
        // next tick.
        this.move(MoverType.SELF, this.getDeltaMovement());

        // A lifespan of 1 or less pops the apple on its first tick.
        lifespanTicks--;
        if (lifespanTicks <= 0) {
            popAndDiscard();
            return;
        }

        // owner 在线时每 10 tick 释放一次 AoE
        if (this.tickCount % 10 == 0 && level() instanceof ServerLevel sl) {
            // tickCount is advanced by super.tick, so pulses fire on ticks 10, 20 and so on. The
            // lifespan check comes first, so a lifespan of L gives floor((L − 1) / 10) pulses; for
            // example, 25 gives pulses at ticks 10 and 20.
            Player owner = resolveOwner(sl);
            if (owner != null) {
                // The stored ordinal is mapped back to the enum through values().
                GravityAuraHelper.applyAura(sl, this.position(), owner,
                        GravityAuraHelper.AppleType.values()[getAppleTypeOrdinal()],
                        outerRadius, innerRadius, damageOuter, damageInner, mastered);
            }
        }
    }

    private Player resolveOwner(ServerLevel sl) {
        if (ownerUUID == null) return null;
        // An offline owner only skips the pulse; the apple keeps flying and counting down rather
        // than being discarded.
        return sl.getServer().getPlayerList().getPlayer(ownerUUID);
    }

    private void popAndDiscard() {
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.3, this.getZ(),
                    12, 0.3, 0.3, 0.3, 0.02);
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.5f, 1.2f);
        }
        this.discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is ignored on the client and after removal, so a popped apple cannot pop twice.
        if (this.level().isClientSide || this.isRemoved()) return false;
        // 扣除 HP，归零即 POOF 并移除
        health -= amount;
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY() + 0.3, this.getZ(),
                    4, 0.15, 0.15, 0.15, 0.0);
        }
        if (health <= 0) {
            popAndDiscard();
        }
        return true;
    }

    /**
     * Can be picked only while present, so players can aim at it and hit it.
     */
    @Override public boolean isPickable() { return !this.isRemoved(); }
    @Override public boolean isAttackable() { return true; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID(KEY_OWNER, ownerUUID);
        tag.putInt(KEY_TYPE, getAppleTypeOrdinal());
        tag.putDouble(KEY_OUTER, outerRadius);
        tag.putDouble(KEY_INNER, innerRadius);
        tag.putFloat(KEY_DMG_OUTER, damageOuter);
        tag.putFloat(KEY_DMG_INNER, damageInner);
        tag.putBoolean(KEY_MASTERED, mastered);
        tag.putInt(KEY_LIFESPAN, lifespanTicks);
        tag.putFloat(KEY_HEALTH, health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID(KEY_OWNER)) ownerUUID = tag.getUUID(KEY_OWNER);
        // A missing type reads as 0, the first AppleType constant.
        this.entityData.set(DATA_APPLE_TYPE, tag.getInt(KEY_TYPE));
        // Radii keep their current values when absent, while the other missing keys read as 0 or
        // false.
        if (tag.contains(KEY_OUTER)) outerRadius = tag.getDouble(KEY_OUTER);
        if (tag.contains(KEY_INNER)) innerRadius = tag.getDouble(KEY_INNER);
        damageOuter = tag.getFloat(KEY_DMG_OUTER);
        damageInner = tag.getFloat(KEY_DMG_INNER);
        mastered = tag.getBoolean(KEY_MASTERED);
        // A save without Lifespan loads as 0, so the apple pops on its first tick after loading.
        lifespanTicks = tag.getInt(KEY_LIFESPAN);
        health = tag.getFloat(KEY_HEALTH);
    }

    public int getAppleTypeOrdinal() { return this.entityData.get(DATA_APPLE_TYPE); }
}
