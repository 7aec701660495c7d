/*
 * Each end of the javelin's flight calls the same spawn helper before discarding: an entity hit, a
 * block hit, resting in the ground, or passing 120 ticks. A one-shot flag keeps those paths from
 * producing more than one weapon. The weapon key and lifetime given at throw time are kept in the
 * entity's save data, so a reloaded javelin still spawns the right weapon.
 */
package org.valrolix.petals.entity.projectile;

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

/**
 * Thrown javelin projectile. On hitting an entity or terrain, the javelin transforms
 * into the matching TestamentWeaponEntity for its weapon lifetime. If it lives the full flight
 * duration, it also transforms into the weapon entity.
 */
public class JavelinProjectile extends AbstractArrow {

    private static final int MAX_LIFETIME = 120; // 6 seconds of flight

    private String weaponKey = "javelin";
    private int weaponLifetime = 2400; // 2 minutes
    private boolean hasSpawnedWeapon = false;

    public JavelinProjectile(EntityType<? extends JavelinProjectile> type, Level level) {
        super(type, level);
        // Gravity stays on, so the javelin arcs; base damage 10 is what AbstractArrow's hit
        // handling works from.
        setNoGravity(false);
        setSilent(true);
        setBaseDamage(10.0D);
        this.pickup = Pickup.DISALLOWED;
    }

    public JavelinProjectile(EntityType<? extends JavelinProjectile> type, Level level,
                              Player thrower, String weaponKey, int weaponLifetime) {
        this(type, level);
        setOwner(thrower);
        this.weaponKey = weaponKey;
        // Velocity is set first (speed 2.5, spread 0.5), then the position moves to eye height,
        // half a block ahead along the horizontal look; looking level along +Z puts it at z + 0.5.
        this.weaponLifetime = weaponLifetime;

        // Launch from player's eye in look direction
        shootFromRotation(thrower, thrower.getXRot(), thrower.getYRot(), 0.0f, 2.5f, 0.5f);
        // Spawn at eye level, slightly forward
        setPos(thrower.getX() + thrower.getLookAngle().x * 0.5,
               thrower.getEyeY(),
               thrower.getZ() + thrower.getLookAngle().z * 0.5);
    }

    @Override
    public void tick() {
        super.tick();

        // Past 120 ticks, a javelin still in the air becomes the weapon where it is instead of
        // simply vanishing.
        if (this.tickCount > MAX_LIFETIME) {
            spawnWeaponEntity();
            this.discard();
        }
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.ARROW);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        this.level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.TRIDENT_HIT, this.getSoundSource(), 1.0F, 1.0F);
        // super applies the hit damage before the weapon spawns at the javelin's current position.
        spawnWeaponEntity();
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        this.level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.TRIDENT_HIT_GROUND, this.getSoundSource(), 1.0F, 1.0F);
        spawnWeaponEntity();
        this.discard();
    }

    @Override
    protected void tickDespawn() {
        if (this.inGround) {
            spawnWeaponEntity();
            this.discard();
        } else {
            super.tickDespawn();
        }
    }

    /**
     * Transform into a TestamentWeaponEntity at the javelin's position.
     * Runs at most once, on the server.
     */
    private void spawnWeaponEntity() {
        // The flag is set before the owner check, so a javelin whose owner is not a Player spawns
        // nothing and never retries; on the client, only the discard happens.
        if (hasSpawnedWeapon || this.level().isClientSide || !(this.level() instanceof ServerLevel sl)) return;
        hasSpawnedWeapon = true;

        if (this.getOwner() instanceof Player player) {
            // The weapon is tied to the thrower's UUID and takes the key and lifetime passed at
            // throw time or restored from save data.
            TestamentWeaponEntity weapon = new TestamentWeaponEntity(
                    PetalsEntityTypes.TESTAMENT_WEAPON.get(),
                    sl, getX(), getY(), getZ(),
                    player.getUUID(), weaponKey, weaponLifetime);
            sl.addFreshEntity(weapon);
        }
    }

    @Override
    public byte getPierceLevel() {
        return 0;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("JavelinWeaponKey", weaponKey);
        tag.putInt("JavelinWeaponLifetime", weaponLifetime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing keys leave the defaults in place: the javelin key and 2400 ticks.
        if (tag.contains("JavelinWeaponKey")) weaponKey = tag.getString("JavelinWeaponKey");
        if (tag.contains("JavelinWeaponLifetime")) weaponLifetime = tag.getInt("JavelinWeaponLifetime");
    }
}
