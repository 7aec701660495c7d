/*
 * Runs a small sword entity bound to one equipment slot of its owner: it circles the owner and,
 * when commanded, flies at a living target and strikes it once. Each server tick resolves the
 * owner by UUID, discards silently if the owner is offline or dead, and then branches on
 * attackTargetId, where -1 means orbit and any other value means attack. commandAttack sets that
 * id, and tickAttack resets it to -1 after a hit or when the target is gone, so the next tick
 * orbits again. Taking lethal damage and forceRevert both report the slot and the fragment's UUID
 * through PeterHelper.revertFragment when the owner is online. pauseForDome and the missing-owner
 * case remove it without that call.
 */
package org.valrolix.petals.entity.skill;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.peter.PeterHelper;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 斛夕·一点银华 的小剑实体，绑定 owner 的一个装备槽位。
 *
 * <p>状态：
 * <ul>
 *   <li>ORBIT 护卫环绕：在 owner 周围水平公转，朝向沿轨道切线</li>
 *   <li>ATTACK 主动攻击：命令后飞向 target，命中或目标失效后回 ORBIT</li>
 *   <li>HP ≤ 0：通过 PeterHelper.revertFragment 通知 owner 后移除</li>
 * </ul>
 *
 * <p>Owner 不在线或已死亡时 fragment 自动 discard。</p>
 */
public class GrandSilverFragmentEntity extends Entity implements GeoEntity {

    /**
     * GeckoLib animation cache bound to this entity; no controllers are registered.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    // ──── 轨道参数 ────
    private static final double ORBIT_RADIUS = 1.6;
    /**
     * Orbit centre height above the owner's feet, before the ±0.1 bob added in tickOrbit.
     */
    private static final double ORBIT_HEIGHT = 1.7;
    /**
     * At 0.06 rad per tick a full revolution takes about 2π / 0.06 ≈ 105 ticks.
     */
    private static final double ORBIT_SPEED = 0.06; // rad/tick
    /**
     * Blocks moved per attack tick. For a target standing 5 blocks away, the hit range of 1.2 is
     * reached after ceil((5 − 1.2) / 0.35) = 11 ticks.
     */
    private static final double FLY_SPEED = 0.35; // 飞向目标步长
    /**
     * Compared against the distance between the fragment's position and the target's position, not
     * their bounding boxes.
     */
    private static final double HIT_DISTANCE = 1.2;

    private UUID ownerUUID;
    /**
     * Passed to PeterHelper.revertFragment so the owner knows which slot this fragment came from.
     * It stays null if the save holds no matching slot name.
     */
    private EquipmentSlot slot;
    /**
     * Reduced by hurt; the fragment reverts at 0 or below.
     */
    private float health;
    private double damage;

    /**
     * Radians. Each orbit tick adds ORBIT_SPEED, the value is never wrapped, and it is saved so
     * the ring position survives reloads.
     */
    private double orbitAngle;
    /**
     * Runtime entity id of the attack target, or -1 for orbiting. It is not saved, so a reloaded
     * fragment always resumes orbit.
     */
    private int attackTargetId = -1;

    private static final String KEY_OWNER = "OwnerUUID";
    private static final String KEY_SLOT = "Slot";
    private static final String KEY_HEALTH = "FragmentHealth";
    private static final String KEY_DAMAGE = "FragmentDamage";
    private static final String KEY_ANGLE = "OrbitAngle";

    /**
     * Factory constructor, also used on load; gravity and physics are off because both tick modes
     * place the fragment with setPos.
     */
    public GrandSilverFragmentEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noCulling = true;
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    public GrandSilverFragmentEntity(EntityType<?> type, ServerLevel level, Player owner,
                                      EquipmentSlot slot, float health, double damage) {
        this(type, level);
        this.ownerUUID = owner.getUUID();
        this.slot = slot;
        this.health = health;
        this.damage = damage;
        // A random starting angle spreads fragments spawned together around the ring instead of
        // stacking them at one point.
        this.orbitAngle = level.random.nextDouble() * Math.PI * 2;
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        // 无同步数据
    }

    // ──────────────── GeckoLib ────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 无动画控制器
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.geoCache; }

    public EquipmentSlot getSlot() { return slot; }

    // ──────────────── Tick ────────────────

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        ServerPlayer owner = resolveOwner();
        // Owner loss discards the fragment silently, unlike hurt and forceRevert.
        if (owner == null || !owner.isAlive()) {
            // owner 不在线或已死亡 → 直接自毁，不调用 revertFragment
            this.discard();
            return;
        }

        // The attack branch replaces orbiting entirely while a target id is set.
        if (attackTargetId >= 0) {
            tickAttack(owner);
        } else {
            tickOrbit(owner);
        }
    }

    private void tickOrbit(ServerPlayer owner) {
        // The angle is advanced before the position is computed, so each tick moves 0.06 rad.
        orbitAngle += ORBIT_SPEED;
        double x = owner.getX() + Math.cos(orbitAngle) * ORBIT_RADIUS;
        double z = owner.getZ() + Math.sin(orbitAngle) * ORBIT_RADIUS;
        // sin(2·angle) bobs the fragment up and down twice per revolution, by at most 0.1 block.
        double y = owner.getY() + ORBIT_HEIGHT + Math.sin(orbitAngle * 2) * 0.1;
        this.setPos(x, y, z);
        // 朝向沿轨道切线（-sin, 0, cos）
        setFacing(new Vec3(-Math.sin(orbitAngle), 0, Math.cos(orbitAngle)));
    }

    /**
     * 由方向向量反解并设置 yaw/pitch，同时记录上一 tick 的朝向。
     */
    private void setFacing(Vec3 dir) {
        // The previous rotations are stored before the new ones are set, so yRotO and xRotO hold
        // last tick's facing for interpolation.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
        double h = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        // Yaw is atan2(x, z) converted from radians to degrees. Direction (0,0,1) gives 0° and
        // direction (1,0,0) gives 90°.
        this.setYRot((float) (Mth.atan2(dir.x, dir.z) * 57.29577951308232));
        // Pitch is atan2(y, horizontal length), so it is 0 for a flat direction and positive when
        // the direction points up.
        this.setXRot((float) (Mth.atan2(dir.y, h) * 57.29577951308232));
    }

    private void tickAttack(ServerPlayer owner) {
        Entity target = null;
        if (level() instanceof ServerLevel sl) {
            // The target is looked up again by id every tick in this fragment's own level.
            target = sl.getEntity(attackTargetId);
        }
        // A missing, non-living or dead target returns the fragment to orbit; it does not move on
        // this tick.
        if (!(target instanceof LivingEntity lv) || !lv.isAlive()) {
            attackTargetId = -1;
            return;
        }
        Vec3 toTarget = lv.position().subtract(this.position());
        double dist = toTarget.length();
        // Hits use indirect magic damage with the fragment as the direct source and the owner as
        // the attacker.
        if (dist <= HIT_DISTANCE) {
            lv.hurt(damageSources().indirectMagic(this, owner), (float) damage);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CRIT, lv.getX(),
                        lv.getY() + 1.0, lv.getZ(), 8, 0.2, 0.2, 0.2, 0.05);
                sl.playSound(null, lv.getX(), lv.getY(), lv.getZ(),
                        SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.5f, 1.6f);
            }
            // A single hit ends the attack; the next tick resumes orbit from the saved orbitAngle,
            // so the fragment jumps back to the ring.
            attackTargetId = -1;
            return;
        }
        Vec3 dir = toTarget.normalize();
        Vec3 step = dir.scale(FLY_SPEED);
        // The step ignores blocks, so the fragment passes through terrain on its way to the
        // target.
        this.setPos(this.getX() + step.x, this.getY() + step.y, this.getZ() + step.z);
        setFacing(dir);
    }

    /**
     * 命令此 fragment 攻击 target：之后每 tick 走 tickAttack，
     * 命中或目标失效后回到环绕（attackTargetId 重置）。
     */
    public void commandAttack(LivingEntity target) {
        // Any target already being chased is replaced by the new one.
        this.attackTargetId = target.getId();
    }

    /**
     * 强制收回：owner 在线时调用 PeterHelper.revertFragment，然后移除自身。
     */
    public void forceRevert() {
        // The guard keeps an already removed fragment from reporting a second revert.
        if (this.isRemoved()) return;
        ServerPlayer owner = resolveOwner();
        if (owner != null) {
            PeterHelper.revertFragment(owner, this.slot, this.getUUID());
        }
        this.discard();
    }

    /**
     * 为半球穹顶暂时移除：与 {@link #forceRevert()} 不同，不调用 PeterHelper.revertFragment。
     */
    public void pauseForDome() {
        // The fragment is removed without reporting to PeterHelper, so the owner's slot is not
        // reverted.
        if (this.isRemoved()) return;
        this.discard();
    }

    public double getDamage() { return damage; }

    private ServerPlayer resolveOwner() {
        if (ownerUUID == null) return null;
        if (level() instanceof ServerLevel sl) {
            return sl.getServer().getPlayerList().getPlayer(ownerUUID);
        }
        return null;
    }

    // ──────────────── 受伤 ────────────────

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is ignored on the client and after removal; otherwise every hit counts and spawns
        // crit particles.
        if (this.level().isClientSide || this.isRemoved()) return false;
        this.health -= amount;
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY(), this.getZ(), 4,
                    0.15, 0.15, 0.15, 0.0);
        }
        // Reaching zero health follows the same report-then-discard path as forceRevert.
        if (this.health <= 0) {
            ServerPlayer owner = resolveOwner();
            if (owner != null) {
                PeterHelper.revertFragment(owner, this.slot, this.getUUID());
            }
            this.discard();
        }
        return true;
    }

    /**
     * Can be picked only while present, so players can target and hit it.
     */
    @Override public boolean isPickable() { return !this.isRemoved(); }
    @Override public boolean isAttackable() { return true; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean fireImmune() { return true; }
    @Override public boolean ignoreExplosion(Explosion explosion) { return true; }

    // ──────────────── NBT ────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID(KEY_OWNER, ownerUUID);
        // The slot is saved by its name and matched back to an enum value on load.
        if (slot != null) tag.putString(KEY_SLOT, slot.getName());
        tag.putFloat(KEY_HEALTH, health);
        tag.putDouble(KEY_DAMAGE, damage);
        tag.putDouble(KEY_ANGLE, orbitAngle);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID(KEY_OWNER)) ownerUUID = tag.getUUID(KEY_OWNER);
        if (tag.contains(KEY_SLOT)) {
            String name = tag.getString(KEY_SLOT);
            // Names are compared against every EquipmentSlot; an unknown name leaves slot null.
            for (EquipmentSlot s : EquipmentSlot.values()) {
                if (s.getName().equals(name)) {
                    slot = s;
                }
            }
        }
        // Missing keys read as 0, so a fragment saved without health reverts on its first hit.
        health = tag.getFloat(KEY_HEALTH);
        damage = tag.getDouble(KEY_DAMAGE);
        orbitAngle = tag.getDouble(KEY_ANGLE);
    }
}
