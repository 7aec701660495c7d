/*
 * Mounted lance. Right-click on the server, while on the ground or in water and off cooldown,
 * spawns an owned, invulnerable, silent horse. The rider is mounted on it, its UUID is stored in
 * the stack's custom data, and use begins. Each server use tick then drives the horse along the
 * rider's flat look direction and hurts entities in a box ahead of it. The charge ends after
 * CHARGE_DURATION ticks or on release. endCharge then finds the horse by its stored UUID,
 * dismounts the rider, removes the horse, clears the tags and starts the cooldown. Plain melee
 * hits while riding any vehicle add a speed bonus.
 */
package org.valrolix.petals.item.testament;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Jousting Lance — mounted lance for cavalry combat.
 *
 * Right-click while on ground or in water to summon a Horse and mount.
 * Holding right-click while riding = CHARGING: horse moves forward, damage scales with speed.
 * Release or the end of the charge duration ends the charge and removes the horse.
 * After charge ends: 10-second cooldown (lance wielder cannot summon another horse).
 *
 * Charge damage = BASE_CHARGE_DAMAGE + horseSpeed * 8
 */
public class JoustingLance extends TestamentWeaponItem {

    // ── Charge parameters ─────────────────────────────────────────────────────
    private static final int    CHARGE_DURATION      = 50;   // ticks (2.5 s)
    /**
     * Set as the horse's horizontal velocity on every charge tick, along the unit-length flat look
     * vector.
     */
    private static final float  CHARGE_SPEED         = 1.6f; // horse velocity (blocks/tick)
    /**
     * Charge damage is this plus horizontal speed times 8. Right after the velocity is set, speed
     * is 1.6, giving 8 + 12.8 = 20.8.
     */
    private static final float  BASE_CHARGE_DAMAGE   = 8f;
    /**
     * Half-width of the impact box. The box is 3.6 blocks square and 3 blocks tall, centred
     * HIT_LENGTH blocks ahead of the horse.
     */
    private static final double HIT_WIDTH            = 1.8;
    private static final double HIT_LENGTH           = 3.5;
    /**
     * Started in endCharge. use refuses to summon while it is running.
     */
    private static final int    LANCE_COOLDOWN       = 200;  // 10 s cooldown after charge ends

    // ── NBT keys ─────────────────────────────────────────────────────────────
    private static final String TAG_HORSE_UUID = "LanceHorseUUID";
    /**
     * Written as 0 when a horse is summoned and removed in endCharge.
     */
    private static final String TAG_CHARGE_TICKS = "LanceChargeTicks";

    public JoustingLance() {
        super(7, -3.0f, 400, "tooltip.valrolix.testament.jousting_lance");
    }

    @Override
    public String getWeaponKey() { return "jousting_lance"; }

    // ── Summon horse on right-click ───────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The client passes. Summoning, mounting and tagging happen only on the server.
        if (level.isClientSide) return InteractionResultHolder.pass(player.getItemInHand(hand));
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(player.getItemInHand(hand));
        // Summoning needs the player to stand on the ground or be in water.
        if (!player.onGround() && !player.isInWater())
            return InteractionResultHolder.fail(player.getItemInHand(hand));

        ItemStack stack = player.getItemInHand(hand);
        // Spawn horse
        Horse horse =
            EntityType.HORSE.create(level);
        // Entity creation can return null, and then the summon fails without touching the stack.
        if (horse == null) return InteractionResultHolder.fail(stack);

        horse.setPos(player.getX(), player.getY(), player.getZ());
        horse.setTamed(true);
        horse.setOwnerUUID(player.getUUID());
        horse.setHealth(horse.getMaxHealth());
        // Invulnerability is only cleared in endCharge, just before the horse is discarded.
        horse.setInvulnerable(true);   // invincible during charge
        horse.setSilent(true);

        // The UUID is read before the horse is added so it can be written to the stack below.
        UUID horseId = horse.getUUID();
        level.addFreshEntity(horse);
        // The true argument forces the mount.
        player.startRiding(horse, true);

        // Save horse UUID and set charge state on stack
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
            t.putUUID(TAG_HORSE_UUID, horseId);
            t.putInt(TAG_CHARGE_TICKS, 0);
        });

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.HORSE_GALLOP,
            SoundSource.PLAYERS, 1f, 1.2f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.PLAYER_ATTACK_SWEEP,
            SoundSource.PLAYERS, 0.8f, 1.4f);

        // Starting the use is what leads to the onUseTick and releaseUsing calls.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    // ── Charge tick ───────────────────────────────────────────────────────────

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.SPEAR; }
    /**
     * One tick longer than the charge, so the elapsed count reaches CHARGE_DURATION before the use
     * runs out by itself.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CHARGE_DURATION + 1;
    }

    @Override
    public void onUseTick(Level level, LivingEntity holder,
                          ItemStack stack, int ticksRemaining) {
        if (level.isClientSide) return;
        if (!(holder instanceof Player player)) return;

        // For example, with a duration of 51, ticksRemaining 1 gives elapsed 50, which triggers
        // endCharge below.
        int elapsed = getUseDuration(stack, holder) - ticksRemaining;

        // Apply horse velocity each tick if we are riding it
        if (player.getVehicle() instanceof Horse horse) {
            Vec3 look = player.getLookAngle();
            // Dropping the vertical part keeps the charge level even when the rider looks up or
            // down.
            Vec3 flatLook = new Vec3(look.x, 0, look.z).normalize();
            Vec3 current = horse.getDeltaMovement();
            // Keeps the horse's own vertical motion, so gravity and jumps still act on it.
            horse.setDeltaMovement(flatLook.x * CHARGE_SPEED, current.y, flatLook.z * CHARGE_SPEED);
            // Flags the velocity change so it is sent to clients.
            horse.hurtMarked = true;

            // Impact check in front of horse
            Vec3 front = horse.position().add(flatLook.scale(HIT_LENGTH));
            AABB corridor = new AABB(
                front.x - HIT_WIDTH, horse.getY() - 0.5, front.z - HIT_WIDTH,
                front.x + HIT_WIDTH, horse.getY() + 2.5, front.z + HIT_WIDTH
            );
            // Read back right after being set, so in practice this is CHARGE_SPEED and the damage
            // comes to about 20.8.
            float speed = (float) horse.getDeltaMovement().horizontalDistance();
            float damage = BASE_CHARGE_DAMAGE + speed * 8f;
            List<LivingEntity> targets =
                level.getEntitiesOfClass(LivingEntity.class, corridor,
                    e -> e != player && e != horse && e.isAlive());
            for (LivingEntity target : targets) {
                // Targets are hit on every tick they stay in the box. There is no invulnerableTime
                // reset here, so the usual post-hit cooldown limits repeats.
                target.hurt(player.damageSources().playerAttack(player), damage);
                // Adds a push of 0.6 along the charge direction on top of the target's current
                // motion.
                target.setDeltaMovement(target.getDeltaMovement().add(flatLook.scale(0.6)));
            }
        }

        // Runs whether or not the player is still riding.
        if (elapsed >= CHARGE_DURATION) endCharge(level, player, stack);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level,
                             LivingEntity holder, int ticksLeft) {
        // Letting go early ends the charge the same way a timeout does, cooldown included.
        if (!level.isClientSide && holder instanceof Player player)
            endCharge(level, player, stack);
    }

    // ── End charge — dismount, restore horse mortality, set cooldown ──────────

    private void endCharge(Level level, Player player, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Find and remove the horse
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // With no stored UUID, the else branch only dismounts the player from any horse they are
        // riding.
        if (cd != null && cd.getUnsafe().hasUUID(TAG_HORSE_UUID)) {
            UUID horseId = cd.getUnsafe().getUUID(TAG_HORSE_UUID);
            // Searches the server level for a horse with the stored UUID. The player is dismounted
            // only if that horse is found.
            serverLevel.getEntities(
                EntityType.HORSE,
                (Horse h) -> h.getUUID().equals(horseId)
            ).forEach(h -> {
                player.stopRiding();
                h.setInvulnerable(false);
                h.discard();
            });
            // The UUID is dropped so a later endCharge does not search again.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.remove(TAG_HORSE_UUID));
        } else {
            // No horse recorded — just dismount if still riding
            if (player.getVehicle() instanceof Horse)
                player.stopRiding();
        }

        // Remove charge state
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.remove(TAG_CHARGE_TICKS));

        // Apply cooldown (can't summon another horse immediately)
        player.getCooldowns().addCooldown(this, LANCE_COOLDOWN);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.HORSE_LAND,
            SoundSource.PLAYERS, 0.9f, 1.0f);
    }

    // ── Passive hit when riding ───────────────────────────────────────────────

    @Override
    public boolean hurtEnemy(ItemStack stack,
                             LivingEntity target,
                             LivingEntity attacker) {
        // When riding + moving: bonus damage
        if (attacker.getVehicle() != null && attacker instanceof Player player) {
            // Works for any vehicle, not only the summoned horse. For example, a vehicle moving at
            // 1.6 blocks per tick adds 12.8 damage, and a standing vehicle adds nothing.
            float speedBonus = (float)(attacker.getVehicle().getDeltaMovement().horizontalDistance() * 8.0);
            if (speedBonus > 0) {
                // Clears the hurt cooldown from the normal hit so the bonus hit lands.
                target.invulnerableTime = 0;
                target.hurt(player.damageSources().playerAttack(player), speedBonus);
            }
        }
        // Super runs in every case, with or without the bonus.
        return super.hurtEnemy(stack, target, attacker);
    }
}
