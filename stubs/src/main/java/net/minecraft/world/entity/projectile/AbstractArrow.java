// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Arrow-like projectile: flies along its motion with gravity and drag, hits entities/blocks on its path, sticks in blocks. */
public abstract class AbstractArrow extends Projectile {
    public boolean inGround;
    protected int inGroundTime;
    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    private int life;
    private double baseDamage = 2.0;
    private byte pierceLevel;
    private boolean critArrow;
    @Nullable private BlockState lastState;
    @Nullable private Set<Integer> piercedIds;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    @Nullable private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, level);
        this.pickupItemStack = pickupItem.copy();
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, weapon);
        setOwner(owner);
    }

    /**
     * Empty in this stub, so the crit flag, pierce level and no-physics state are plain fields
     * that never reach clients; Minecraft's AbstractArrow keeps them in synched entity data.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    protected abstract ItemStack getDefaultPickupItem();

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player && pickup == Pickup.DISALLOWED) pickup = Pickup.ALLOWED;
    }

    @Override
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        super.shoot(x, y, z, velocity, inaccuracy);
        life = 0;
    }

    public void setBaseDamage(double damage) { baseDamage = damage; }
    public void setCritArrow(boolean crit) { critArrow = crit; }
    public void setPierceLevel(byte level) { pierceLevel = level; }
    public byte getPierceLevel() { return pierceLevel; }
    protected float getWaterInertia() { return 0.6F; }
    public boolean isNoPhysics() { return noPhysics; }
    public ItemStack getPickupItem() { return pickupItemStack.copy(); }
    @Override public boolean isAttackable() { return false; }

    @Override
    public void tick() {
        super.tick();
        boolean noPhys = isNoPhysics();
        Vec3 motion = getDeltaMovement();
        if (xRotO == 0.0F && yRotO == 0.0F && motion.lengthSqr() > 0.0) {
            double h = motion.horizontalDistance();
            setYRot((float) (Mth.atan2(motion.x, motion.z) * 180.0F / (float) Math.PI));
            setXRot((float) (Mth.atan2(motion.y, h) * 180.0F / (float) Math.PI));
            yRotO = getYRot();
            xRotO = getXRot();
        }
        // In this stub only onHitBlock sets inGround; Minecraft's tick also sets it when the
        // arrow's position lies inside a block's collision shape.
        if (inGround && !noPhys) {
            BlockState state = level().getBlockState(blockPosition());
            if (lastState != state && shouldFall()) startFalling();
            else if (!level().isClientSide) tickDespawn();
            inGroundTime++;
            return;
        }
        inGroundTime = 0;
        if (shakeTime > 0) shakeTime--;
        Vec3 from = position();
        Vec3 to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        while (!isRemoved()) {
            EntityHitResult entityHit = findHitEntity(from, to);
            if (entityHit != null) hit = entityHit;
            if (hit != null && hit.getType() == HitResult.Type.ENTITY) {
                Entity target = ((EntityHitResult) hit).getEntity();
                Entity owner = getOwner();
                if (target instanceof Player tp && owner instanceof Player op && !op.canHarmPlayer(tp)) {
                    hit = null;
                    entityHit = null;
                }
            }
            if (hit != null && hit.getType() != HitResult.Type.MISS && !noPhys) {
                hitTargetOrDeflect(hit);
                hasImpulse = true;
            }
            if (entityHit == null || pierceLevel <= 0) break;
            hit = null;
        }
        if (isRemoved()) return;
        motion = getDeltaMovement();
        if (!inGround) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            updateRotation();
            float drag = isInWater() ? getWaterInertia() : 0.99F;
            setDeltaMovement(motion.scale(drag));
            if (!isNoGravity() && !noPhys) {
                Vec3 m = getDeltaMovement();
                setDeltaMovement(m.x, m.y - 0.05, m.z);
            }
        }
    }

    private boolean shouldFall() {
        return inGround && level().noCollision(new AABB(position(), position()).inflate(0.06));
    }

    private void startFalling() {
        inGround = false;
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.multiply(random.nextFloat() * 0.2F, random.nextFloat() * 0.2F, random.nextFloat() * 0.2F));
        life = 0;
    }

    @Override
    public void move(MoverType type, Vec3 movement) {
        super.move(type, movement);
        if (type != MoverType.SELF && shouldFall()) startFalling();
    }

    protected void tickDespawn() {
        life++;
        if (life >= 1200) discard();
    }

    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return ProjectileUtil.getEntityHitResult(level(), this, from, to, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0), this::canHitEntity);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && (piercedIds == null || !piercedIds.contains(target.getId()));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        double speed = getDeltaMovement().length();
        int damage = Mth.ceil(Mth.clamp(speed * baseDamage, 0.0, 2.147483647E9));
        if (pierceLevel > 0) {
            if (piercedIds == null) piercedIds = new HashSet<>();
            if (piercedIds.size() >= pierceLevel + 1) {
                discard();
                return;
            }
            piercedIds.add(target.getId());
        }
        if (critArrow) damage = (int) Math.min(damage + (long) random.nextInt(damage / 2 + 2), 2147483647L);
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        if (owner instanceof LivingEntity lo) lo.setLastHurtMob(target);
        int fire = target.getRemainingFireTicks();
        // Minecraft skips this ignition when the target is an enderman; the stub sets any target
        // on fire while the arrow burns.
        if (isOnFire()) target.igniteForSeconds(5.0F);
        if (target.hurt(source, (float) damage)) {
            // On a successful hit, Minecraft also raises the living target's stuck-arrow count and
            // applies knockback; this stub only calls doPostHurtEffects.
            if (target instanceof LivingEntity living) doPostHurtEffects(living);
            if (pierceLevel <= 0) discard();
        } else {
            target.setRemainingFireTicks(fire);
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
            yRotO += 180.0F;
            if (!level().isClientSide && getDeltaMovement().lengthSqr() < 1.0E-7) {
                if (pickup == Pickup.ALLOWED) spawnAtLocation(getPickupItem(), 0.1F);
                discard();
            }
        }
    }

    protected void doPostHurtEffects(LivingEntity target) { }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        lastState = level().getBlockState(result.getBlockPos());
        super.onHitBlock(result);
        Vec3 diff = result.getLocation().subtract(getX(), getY(), getZ());
        setDeltaMovement(diff);
        Vec3 back = diff.normalize().scale(0.05);
        setPosRaw(getX() - back.x, getY() - back.y, getZ() - back.z);
        inGround = true;
        shakeTime = 7;
        setCritArrow(false);
        setPierceLevel((byte) 0);
        piercedIds = null;
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || !(inGround || isNoPhysics()) || shakeTime > 0) return;
        if (tryPickup(player)) {
            player.take(this, 1);
            discard();
        }
    }

    protected boolean tryPickup(Player player) {
        return switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            default -> false;
        };
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putShort("life", (short) life);
        tag.putByte("shake", (byte) shakeTime);
        tag.putBoolean("inGround", inGround);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", critArrow);
        tag.putByte("PierceLevel", pierceLevel);
        if (!pickupItemStack.isEmpty()) tag.put("item", pickupItemStack.save(level().registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        life = tag.getShort("life");
        shakeTime = tag.getByte("shake") & 255;
        inGround = tag.getBoolean("inGround");
        if (tag.contains("damage", 99)) baseDamage = tag.getDouble("damage");
        pickup = Pickup.byOrdinal(tag.getByte("pickup"));
        critArrow = tag.getBoolean("crit");
        pierceLevel = tag.getByte("PierceLevel");
        pickupItemStack = tag.contains("item", 10) ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("item")) : getDefaultPickupItem();
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;

        public static Pickup byOrdinal(int ordinal) {
            if (ordinal < 0 || ordinal > values().length) ordinal = 0;
            return values()[ordinal];
        }
    }
}
