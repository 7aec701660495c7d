/*
 * Fires a fast, gravity-free bolt from the shooter's eye height, shifted sideways by a chosen
 * amount. Its damage comes from the inherited arrow hit handling. Hitting an entity, hitting a
 * block, resting in the ground or passing the lifetime cap each ends in discard, so the bolt never
 * sticks or lingers.
 */
package org.valrolix.petals.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class RibaudequinBolt extends AbstractArrow {

	private static final int MAX_LIFETIME = 160;

	/**
	 * Shared setup: no gravity keeps the flight straight, base damage is 5, and disallowed pickup
	 * means no item is collected from it.
	 */
	public RibaudequinBolt(EntityType<? extends RibaudequinBolt> type, Level level) {
		super(type, level);
		this.setNoGravity(true);
		this.setSilent(true);
		this.setBaseDamage(5.0);
		this.pickup = Pickup.DISALLOWED;
	}

	public RibaudequinBolt(EntityType<? extends RibaudequinBolt> type, Level level, Player shooter, float offsetRight) {
		this(type, level);
		this.setOwner(shooter);
		float yaw = shooter.getYRot();
		float pitch = shooter.getXRot();
		double yRad = Math.toRadians(yaw);
		double pRad = Math.toRadians(pitch);
		// Direction is a unit vector built from yaw and pitch; yaw 0 and pitch 0 give (0, 0, 1),
		// and pitch 90 (looking straight down) makes cosP 0 and dy -1.
		double cosP = Math.cos(-pRad);
		double dx = -Math.sin(yRad) * cosP;
		double dy = -Math.sin(pRad);
		double dz = Math.cos(yRad) * cosP;
		// Horizontal vector perpendicular to the aim, to the shooter's right; at yaw 0 a positive
		// offsetRight shifts the spawn point along -X.
		double rightX = -Math.cos(yRad);
		double rightZ = -Math.sin(yRad);
		double spawnX = shooter.getX() + rightX * (double) offsetRight;
		double spawnY = shooter.getEyeY();
		double spawnZ = shooter.getZ() + rightZ * (double) offsetRight;
		this.setPos(spawnX, spawnY, spawnZ);
		// Speed 5 with zero spread, so the bolt travels exactly along the computed aim.
		this.shoot(dx, dy, dz, 5.0F, 0.0F);
	}

	@Override
	public void tick() {
		// Movement and collision run first, so a bolt can still hit on its final tick before the
		// cap removes it once tickCount exceeds 160.
		super.tick();
		if (this.tickCount > MAX_LIFETIME) {
			this.discard();
		}
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		return new ItemStack(Items.ARROW);
	}

	// The bolt saves and loads no arrow-specific data
	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		// no-op
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		// no-op
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		// Damage is applied before the sound, and the discard ends the bolt on its first entity;
		// getPierceLevel returning 0 matches this.
		super.onHitEntity(result);
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.ARROW_HIT, this.getSoundSource(), 1.0F, 1.2F);
		this.discard();
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.ARROW_HIT, this.getSoundSource(), 0.5F, 1.0F);
		this.discard();
	}

	@Override
	protected void tickDespawn() {
		// A grounded bolt is removed at once; only an airborne one goes through the inherited
		// despawn handling.
		if (this.inGround) {
			this.discard();
		} else {
			super.tickDespawn();
		}
	}

	@Override
	public byte getPierceLevel() {
		return 0;
	}
}
