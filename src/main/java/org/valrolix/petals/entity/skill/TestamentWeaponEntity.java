/*
 * Keeps a floating, physics-free weapon marker that counts down its lifetime on the server and,
 * once its owner stands within 1.2 blocks with an empty main hand, turns into an item stack in
 * that hand and removes itself. The stack carries the owner, weapon key, this entity's UUID and
 * the remaining lifetime, and spawnFromDroppedItem reads those tags back to place a new marker
 * with the same countdown when the stack is dropped. The client side only advances a bob phase for
 * idle particles and learns the weapon key through one synced data entry.
 */
package org.valrolix.petals.entity.skill;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.valrolix.petals.item.testament.Dagger;
import org.valrolix.petals.item.testament.LanceShield;
import org.valrolix.petals.item.testament.RapierMainGauche;
import org.valrolix.petals.item.testament.Sickle;
import org.valrolix.petals.item.testament.Tonfa;
import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Marker entity representing a Testament weapon lying on the ground.
 *
 * It expires after its remaining lifetime and is handed back to its owner
 * when the owner comes close with an empty main hand.
 */
public class TestamentWeaponEntity extends Entity {

    /**
     * Synced to clients because the key field is only set on the server or from save data; the
     * empty default is treated as "unknown" by getWeaponKey.
     */
    private static final EntityDataAccessor<String> DATA_WEAPON_KEY =
            SynchedEntityData.defineId(TestamentWeaponEntity.class, EntityDataSerializers.STRING);

    /**
     * A null owner makes findOwner return null, so such a marker is never handed back and simply
     * expires.
     */
    private UUID ownerUUID;
    private String weaponKey;
    /**
     * Counted in server ticks and decremented only in the server branch of tick; it is not part of
     * the synced data.
     */
    private int remainingLifetime;

    /**
     * Compared against owner.distanceTo(this), in blocks.
     */
    private static final double PICKUP_RADIUS = 1.2;

    /**
     * Keys for the entity's own save data, separate from the item-side keys below.
     */
    private static final String KEY_OWNER = "OwnerUUID";
    private static final String KEY_WEAPON = "WeaponKey";
    private static final String KEY_LIFETIME = "RemainingLifetime";

    /**
     * Keys written into, or read from, the weapon stack's custom data component so a stack and a
     * marker can be converted into each other.
     */
    public static final String ITEM_ENTITY_UUID_KEY = "TestamentEntityUUID";
    public static final String ITEM_OWNER_KEY = "TestamentOwner";
    public static final String ITEM_WEAPON_KEY = "TestamentWeaponKey";
    public static final String ITEM_LIFETIME_KEY = "TestamentLifetimeRemaining";
    /**
     * Read by removeCompanionOffhand, which clears the offhand only when this flag is true.
     */
    public static final String ITEM_COMPANION_KEY = "TestamentCompanion";

    /**
     * Phase in radians, advanced by 0.07 each client tick.
     */
    private float bobOffset = 0f;

    /**
     * Leaves owner, key and lifetime unset until readAdditionalSaveData fills them; with lifetime
     * 0 the first server tick drops it to -1 and discards the entity.
     */
    public TestamentWeaponEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends TestamentWeaponEntity>) type, level);
        // No gravity and no physics keep the marker hovering exactly where it was placed.
        this.noCulling = true;
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    public TestamentWeaponEntity(EntityType<?> type, ServerLevel level,
                                  double x, double y, double z,
                                  UUID ownerUUID, String weaponKey, int lifetime) {
        super((EntityType<? extends TestamentWeaponEntity>) type, level);
        this.ownerUUID = ownerUUID;
        this.weaponKey = weaponKey;
        this.remainingLifetime = lifetime;
        this.noCulling = true;
        this.setNoGravity(true);
        this.noPhysics = true;
        this.moveTo(x, y, z, 0f, 0f);
        // With a null key the synced entry keeps its empty default.
        if (weaponKey != null) {
            this.entityData.set(DATA_WEAPON_KEY, weaponKey);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_WEAPON_KEY, "");
    }

    @Override
    public void tick() {
        super.tick();

        // Returning here means the countdown and the pickup check run only on the server.
        if (this.level().isClientSide) {
            bobOffset += 0.07f;
            spawnIdleParticle();
            return;
        }

        // Worked example: a lifetime of 2400 is discarded on the 2400th server tick, when the
        // counter reaches 0; a lifetime of 1 goes on the first tick.
        remainingLifetime--;
        if (remainingLifetime <= 0) {
            this.discard();
            return;
        }

        Player owner = findOwner();
        // An absent or dying owner does not stop the countdown; the marker just waits until it
        // expires.
        if (owner == null || owner.isDeadOrDying()) return;

        // Requiring an empty main hand means setItemInHand in giveToOwner never overwrites an item
        // the owner is holding.
        if (owner.distanceTo(this) <= PICKUP_RADIUS && owner.getMainHandItem().isEmpty()) {
            giveToOwner(owner);
            this.discard();
        }
    }

    private void giveToOwner(Player owner) {
        ItemStack weaponStack = PetalsWeapons.createStack(this.weaponKey);
        // Stamp Testament metadata so the item can be turned back into this entity when dropped.
        CustomData.update(DataComponents.CUSTOM_DATA, weaponStack, nbt -> {
            nbt.putUUID(ITEM_OWNER_KEY, this.ownerUUID);
            nbt.putString(ITEM_WEAPON_KEY, this.weaponKey);
            // Storing the remaining lifetime lets a later drop resume the countdown where it
            // stopped instead of restarting it.
            nbt.putUUID(ITEM_ENTITY_UUID_KEY, this.getUUID());
            nbt.putInt(ITEM_LIFETIME_KEY, this.remainingLifetime);
        });
        owner.setItemInHand(InteractionHand.MAIN_HAND, weaponStack);

        // Per-weapon pickup hooks; any key not listed gets the item but no hook.
        switch (this.weaponKey) {
            case "lance_shield"      -> LanceShield.onPickup(owner);
            case "rapier_maingauche" -> RapierMainGauche.onPickup(owner);
            case "dagger"            -> Dagger.onPickup(owner);
            case "sickle"            -> Sickle.onPickup(owner);
            case "tonfa"             -> Tonfa.onPickup(owner);
            default -> {}
        }

        // A null player argument makes the sound play for everyone nearby, the owner included.
        this.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.3f, 1.5f);
    }

    /**
     * Reconstructs the TestamentWeaponEntity in the world at the drop position of a Testament weapon item.
     * The remaining timeout is copied from the item's stored lifetime.
     */
    public static void spawnFromDroppedItem(ItemStack stack, ServerLevel level,
                                            double x, double y, double z) {
        var customData = stack.get(DataComponents.CUSTOM_DATA);
        // Stacks without custom data are not Testament weapons, so nothing is spawned.
        if (customData == null) return;
        var tag = customData.getUnsafe();

        // Both the owner UUID and the weapon key must be present; otherwise the drop spawns no
        // marker.
        if (!tag.hasUUID(ITEM_OWNER_KEY) || !tag.contains(ITEM_WEAPON_KEY)) return;

        java.util.UUID ownerUUID   = tag.getUUID(ITEM_OWNER_KEY);
        String          weaponKey  = tag.getString(ITEM_WEAPON_KEY);
        // Stacks without a stored lifetime get 2400 ticks.
        int             lifetime   = tag.contains(ITEM_LIFETIME_KEY)
                ? tag.getInt(ITEM_LIFETIME_KEY)
                : 2400;

        TestamentWeaponEntity entity = new TestamentWeaponEntity(
                PetalsEntityTypes.TESTAMENT_WEAPON.get(),
                level, x, y + 0.1, z,
                ownerUUID, weaponKey, lifetime);
        // The owner is then searched only in a box of 3 blocks each way around the drop point, so
        // a companion offhand item is cleared only if the owner is that close.
        level.addFreshEntity(entity);

        // Also remove the companion offhand item (TestamentCompanion = true) if present
        level.getEntitiesOfClass(net.minecraft.world.entity.player.Player.class,
                        new net.minecraft.world.phys.AABB(x - 3, y - 3, z - 3, x + 3, y + 3, z + 3),
                        p -> p.getUUID().equals(ownerUUID))
                .stream().findFirst()
                .ifPresent(TestamentWeaponEntity::removeCompanionOffhand);
    }

    /**
     * Clears the offhand only when it holds a stack whose custom data has the companion flag set
     * to true; an empty offhand or any other item is left alone.
     */
    public static void removeCompanionOffhand(net.minecraft.world.entity.player.Player owner) {
        ItemStack off = owner.getOffhandItem();
        var customData = off.isEmpty() ? null : off.get(DataComponents.CUSTOM_DATA);
        if (customData != null && customData.contains(ITEM_COMPANION_KEY)
                && customData.getUnsafe().getBoolean(ITEM_COMPANION_KEY)) {
            owner.setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * Searches a box of 64 blocks horizontally and 16 vertically around the marker and takes the
     * first match; an owner outside it counts as absent.
     */
    private Player findOwner() {
        if (this.ownerUUID == null) return null;
        AABB box = new AABB(getX() - 64, getY() - 16, getZ() - 64,
                            getX() + 64, getY() + 16, getZ() + 64);
        List<Player> nearby = this.level().getEntitiesOfClass(Player.class, box,
                p -> p.getUUID().equals(this.ownerUUID));
        return nearby.isEmpty() ? null : nearby.get(0);
    }

    private void spawnIdleParticle() {
        // One particle every 10 game ticks, jittered up to 0.2 blocks horizontally, at a height
        // that follows the same sine bob as getBobY.
        if (this.level().getGameTime() % 10 == 0) {
            this.level().addParticle(ParticleTypes.ENCHANT,
                    getX() + (random.nextDouble() - 0.5) * 0.4,
                    getY() + 0.5 + Math.sin(bobOffset) * 0.15,
                    getZ() + (random.nextDouble() - 0.5) * 0.4,
                    0, 0.02, 0);
        }
    }

    /**
     * Ranges from -0.15 to 0.15 blocks as bobOffset advances on the client.
     */
    public float getBobY() {
        return (float) (Math.sin(bobOffset) * 0.15);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Null owner or key is skipped, while the lifetime is always written.
        if (this.ownerUUID != null) tag.putUUID(KEY_OWNER, this.ownerUUID);
        if (this.weaponKey != null) tag.putString(KEY_WEAPON, this.weaponKey);
        tag.putInt(KEY_LIFETIME, this.remainingLifetime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Absent keys leave the current values, and a loaded key is also pushed into the synced
        // entry so clients see it.
        if (tag.hasUUID(KEY_OWNER)) this.ownerUUID = tag.getUUID(KEY_OWNER);
        if (tag.contains(KEY_WEAPON)) {
            this.weaponKey = tag.getString(KEY_WEAPON);
            this.entityData.set(DATA_WEAPON_KEY, this.weaponKey);
        }
        if (tag.contains(KEY_LIFETIME)) this.remainingLifetime = tag.getInt(KEY_LIFETIME);
    }

    /**
     * The marker cannot be targeted, pushed, collided with, attacked, blown up or burned.
     */
    @Override public boolean isPickable()          { return false; }
    @Override public boolean isPushable()          { return false; }
    @Override public boolean canBeCollidedWith()   { return false; }
    @Override public boolean isAttackable()        { return false; }
    @Override public boolean ignoreExplosion(Explosion e) { return true; }
    @Override public boolean fireImmune()          { return true; }

    public UUID   getOwnerUUID()       { return this.ownerUUID; }
    public String getWeaponKey()       {
        // Prefer the synced value, which is the only one available on the client.
        try {
            String synced = this.entityData.get(DATA_WEAPON_KEY);
            if (synced != null && !synced.isEmpty()) {
                return synced;
            }
        } catch (Exception ignored) {
            // Fall back to the local field below.
        }

        return this.weaponKey;
    }
    /**
     * On the client this value is never decremented, since tick returns before the countdown
     * there.
     */
    public int getRemainingLifetime()  { return this.remainingLifetime; }
}
