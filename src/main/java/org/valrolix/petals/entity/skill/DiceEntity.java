/*
 * On the server, the entity applies its own gravity and drag while airborne and draws its face on
 * the first grounded tick. It counts grounded ticks until the settle point, then hands owner,
 * lifetime and the group-and-face weapon key to a new TestamentWeaponEntity and removes itself.
 * The client side only emits enchant particles while the dice falls. Every roll field is saved, so
 * a reloaded dice keeps its face and settle count.
 */
package org.valrolix.petals.entity.skill;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Dice entity that falls, rolls a face on landing and then spawns a
 * {@link TestamentWeaponEntity}.
 *
 * <p>Properties:
 * <ul>
 *   <li>{@link #SETTLE_TICKS}: number of ticks after landing before the
 *       weapon is spawned and the entity is discarded.</li>
 *   <li>Owner UUID: passed on to the spawned {@link TestamentWeaponEntity};
 *       no weapon is spawned without it.</li>
 *   <li>Rolled face: 1-6, selected randomly on first ground contact.</li>
 *   <li>Weapon lifetime: passed to the {@link TestamentWeaponEntity}
 *       constructor.</li>
 *   <li>Dice group: together with the rolled face, selects the weapon key
 *       via {@link PetalsWeapons#getWeaponKeyForGroup}.</li>
 * </ul>
 */
public class DiceEntity extends Entity {

    /**
     * Null when the short constructor is used and no saved data sets it; spawnWeapon then does
     * nothing, but the dice is still discarded.
     */
    private UUID ownerUUID;
    /**
     * -1 marks the face as not yet rolled; tick tests for it so the face is drawn only once.
     */
    private int rolledFace = -1;
    /**
     * Counts grounded ticks and is never reset, even if the dice leaves the ground again.
     */
    private int landedTicks = 0;
    private int weaponLifetime;
    private int diceGroup = 0;

    private static final int SETTLE_TICKS = 20;

    private static final String KEY_OWNER     = "OwnerUUID";
    private static final String KEY_FACE      = "RolledFace";
    private static final String KEY_LANDED    = "LandedTicks";
    private static final String KEY_LIFETIME  = "WeaponLifetime";
    private static final String KEY_GROUP     = "DiceGroup";

    /**
     * Leaves the owner null, the lifetime 0 and the group 0 unless saved data sets them.
     */
    public DiceEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    public DiceEntity(EntityType<?> type, Level level, UUID ownerUUID, int weaponLifetime, int diceGroup) {
        super(type, level);
        this.ownerUUID      = ownerUUID;
        this.weaponLifetime = weaponLifetime;
        this.diceGroup      = diceGroup;
        this.noCulling      = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();

        if (level().isClientSide) {
            spawnRollParticles();
            return;
        }

        // Drag and gravity apply only while airborne: a velocity of (0.5, 0, 0.5) becomes (0.49,
        // -0.08, 0.49) after one tick.
        if (!onGround()) {
            setDeltaMovement(getDeltaMovement().x * 0.98,
                             getDeltaMovement().y - 0.08,
                             getDeltaMovement().z * 0.98);
        }
        // move resolves collisions against blocks and updates the ground flag that is read just
        // after.
        move(MoverType.SELF, getDeltaMovement());

        if (onGround()) {
            if (rolledFace == -1) {
                // nextInt(6) gives 0 to 5, which shifts to 1 to 6.
                rolledFace = 1 + random.nextInt(6);
                level().playSound(null, getX(), getY(), getZ(),
                        SoundEvents.ANVIL_HIT, SoundSource.NEUTRAL, 0.5f,
                        1.2f + random.nextFloat() * 0.4f);
            }
            landedTicks++;
            // With SETTLE_TICKS at 20, the weapon appears on the 20th grounded tick, counting the
            // landing tick.
            if (landedTicks >= SETTLE_TICKS) {
                spawnWeapon();
                // discard runs even when spawnWeapon returned early, so a dice without an owner
                // vanishes without a weapon.
                discard();
            }
        }
    }

    private void spawnRollParticles() {
        // Particles appear only while the dice is airborne; once it lands, the client emits
        // nothing.
        if (!onGround()) {
            level().addParticle(ParticleTypes.ENCHANT,
                    getX(), getY() + 0.5, getZ(),
                    (random.nextDouble() - 0.5) * 0.3, random.nextDouble() * 0.3,
                    (random.nextDouble() - 0.5) * 0.3);
        }
    }

    /** Spawns the {@link TestamentWeaponEntity} at the dice's resting position. */
    private void spawnWeapon() {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        if (ownerUUID == null) return;
        // The face is already rolled here, because it is drawn on the first grounded tick, before
        // any ticks are counted.
        String weaponKey = PetalsWeapons.getWeaponKeyForGroup(diceGroup, rolledFace);
        TestamentWeaponEntity weapon = new TestamentWeaponEntity(
                PetalsEntityTypes.TESTAMENT_WEAPON.get(), serverLevel,
                getX(), getY(), getZ(),
                ownerUUID, weaponKey, weaponLifetime);
        serverLevel.addFreshEntity(weapon);
        // Sends a single flash particle, with no spread or speed, to nearby clients.
        serverLevel.sendParticles(ParticleTypes.FLASH, getX(), getY() + 0.5, getZ(), 1, 0, 0, 0, 0);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID(KEY_OWNER, ownerUUID);
        // The face and the grounded count are saved so a reload mid-settle neither rerolls nor
        // restarts the count.
        tag.putInt(KEY_FACE, rolledFace);
        tag.putInt(KEY_LANDED, landedTicks);
        tag.putInt(KEY_LIFETIME, weaponLifetime);
        tag.putInt(KEY_GROUP, diceGroup);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Each key is read only when present, so partial data leaves the field defaults in place.
        if (tag.hasUUID(KEY_OWNER)) ownerUUID = tag.getUUID(KEY_OWNER);
        if (tag.contains(KEY_FACE))  rolledFace = tag.getInt(KEY_FACE);
        if (tag.contains(KEY_LANDED)) landedTicks = tag.getInt(KEY_LANDED);
        if (tag.contains(KEY_LIFETIME)) weaponLifetime = tag.getInt(KEY_LIFETIME);
        if (tag.contains(KEY_GROUP)) diceGroup = tag.getInt(KEY_GROUP);
    }

    @Override
    public boolean isPickable()           { return false; }
    @Override
    public boolean isPushable()           { return false; }
    @Override
    public boolean canBeCollidedWith()     { return false; }
    @Override
    public boolean isAttackable()         { return false; }
    @Override
    public boolean ignoreExplosion(Explosion explosion) { return true; }
    public UUID getOwnerUUID()            { return ownerUUID; }
    public int getRolledFace()            { return rolledFace; }
}
