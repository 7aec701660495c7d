/*
 * Throws an arc-flying weapon that deals arrow damage on contact. On the server it then replaces
 * itself with a TestamentWeaponEntity carrying the thrower's UUID, a weapon key and a remaining
 * lifetime. Entity hits, block hits and despawning while grounded each call spawnWeaponEntity and
 * then discard. Those three values are saved and loaded, so a reloaded projectile can still spawn
 * its weapon.
 */
package org.valrolix.petals.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.valrolix.petals.entity.skill.TestamentWeaponEntity;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

// 命中時または地面着弾時に TestamentWeaponEntity を出現させる投擲物。
public class TomahawkProjectile extends AbstractArrow {

	/**
	 * Kept apart from the inherited owner so it can be saved and handed to the weapon; it stays
	 * null when the two-argument constructor is used, which blocks spawning.
	 */
	private UUID ownerUUID;
	private String weaponKey = "tomahawk";
	// 出現させる TestamentWeaponEntity に引き継ぐ残り寿命
	private int remainingLifetime = 2400;

	public TomahawkProjectile(EntityType<? extends TomahawkProjectile> type, Level level) {
		super(type, level);
		this.setNoGravity(false);
		this.setSilent(true);
		this.setBaseDamage(8.0);
		this.pickup = Pickup.DISALLOWED;
	}

	public TomahawkProjectile(EntityType<? extends TomahawkProjectile> type, Level level,
			Player thrower, String weaponKey, int remainingLifetime) {
		this(type, level);
		this.ownerUUID = thrower.getUUID();
		this.weaponKey = weaponKey;
		this.remainingLifetime = remainingLifetime;
		this.setOwner(thrower);
		// Set velocity
		this.shootFromRotation(thrower, thrower.getXRot(), thrower.getYRot(), 0.0F, 2.2F, 0.5F);
		// Place at thrower's position slightly ahead
		this.setPos(thrower.getX() + thrower.getLookAngle().x * 0.5,
				thrower.getEyeY(),
				thrower.getZ() + thrower.getLookAngle().z * 0.5);
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		return new ItemStack(Items.ARROW);
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		super.onHitEntity(result);
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.AXE_STRIP, this.getSoundSource(), 1.0F, 1.0F);
		this.spawnWeaponEntity();
		this.discard();
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.WOOD_BREAK, this.getSoundSource(), 1.0F, 1.0F);
		this.spawnWeaponEntity();
		this.discard();
	}

	private void spawnWeaponEntity() {
		// Only the server spawns, and only with a known owner UUID; the weapon appears at the
		// projectile's current position.
		if (!(this.level() instanceof ServerLevel sl)) return;
		if (this.ownerUUID == null) return;

		TestamentWeaponEntity weapon = new TestamentWeaponEntity(
				PetalsEntityTypes.TESTAMENT_WEAPON.get(),
				sl,
				this.getX(), this.getY(), this.getZ(),
				this.ownerUUID,
				this.weaponKey,
				this.remainingLifetime);
		sl.addFreshEntity(weapon);
	}

	@Override
	protected void tickDespawn() {
		// If the projectile is in the ground, still spawn the weapon entity
		if (this.inGround) {
			this.spawnWeaponEntity();
		}
		// Discards on every call, grounded or not; only the grounded case spawns a weapon first.
		this.discard();
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// The UUID is written only when set, and the reader checks each key, so missing entries
		// keep the field defaults ("tomahawk" and 2400).
		if (this.ownerUUID != null) compound.putUUID("OwnerUUID", this.ownerUUID);
		compound.putString("WeaponKey", this.weaponKey);
		compound.putInt("RemainingLifetime", this.remainingLifetime);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		if (compound.hasUUID("OwnerUUID")) this.ownerUUID = compound.getUUID("OwnerUUID");
		if (compound.contains("WeaponKey")) this.weaponKey = compound.getString("WeaponKey");
		if (compound.contains("RemainingLifetime")) this.remainingLifetime = compound.getInt("RemainingLifetime");
	}
}
