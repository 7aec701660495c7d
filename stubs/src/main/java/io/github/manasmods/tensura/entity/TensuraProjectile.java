// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A skill/magic projectile: flies by its delta movement (gravity unless disabled), hits the first entity or block in its way, then is gone. */
public abstract class TensuraProjectile extends Projectile {
    private float damage = 1.0F;
    private int life = 200;
    @Nullable private ManasSkillInstance skillInstance;
    @Nullable private TensuraSkill skill;
    private int mpCost;

    protected TensuraProjectile(EntityType<? extends TensuraProjectile> type, Level level) {
        super(type, level);
    }

    public float getDamage() { return damage; }

    public void setDamage(float damage) { this.damage = damage; }

    /** The ability that fired this projectile (its instance and magicule cost). */
    public void setSkill(LivingEntity owner, @Nullable ManasSkillInstance instance, @Nullable TensuraSkill skill, int mpCost) {
        if (getOwner() == null) setOwner(owner);
        this.skillInstance = instance;
        this.skill = skill;
        this.mpCost = mpCost;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && --life <= 0) {
            discard();
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS && !level().isClientSide()) {
            onHit(hit);
            if (isRemoved()) return;
        }
        Vec3 delta = getDeltaMovement();
        setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
        if (!isNoGravity()) setDeltaMovement(delta.x, delta.y - 0.03, delta.z);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide()) discard();
    }

    /** Default hit: the projectile's damage as magic damage from its owner. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity owner = getOwner();
        result.getEntity().hurt(TensuraDamageTypes.getEntityDamageSource(level(), TensuraDamageTypes.MAGIC_GENERIC,
                owner != null ? owner : this), damage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putInt("Life", life);
        tag.putInt("MpCost", mpCost);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        life = tag.getInt("Life");
        mpCost = tag.getInt("MpCost");
    }
}
