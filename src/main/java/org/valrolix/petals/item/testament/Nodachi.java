/*
 * Nodachi great blade with a hold-to-charge sweep. use() starts a bow-style use, onUseTick streams
 * charge particles while the item is held, and releaseUsing fires the sweep once at least 2
 * seconds have built up. Both callbacks derive charge time as getUseDuration minus the remaining
 * ticks, so they depend on the 72000 duration. The sweep hits every living entity in a box around
 * the player, with no facing check, and the hit list goes to nearby clients for rendering.
 */
package org.valrolix.petals.item.testament;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.NodachiChargeParticlePacket;
import org.valrolix.petals.network.packet.SweepParticlePacket;

public class Nodachi extends TestamentWeaponItem {

    private static final double SWEEP_RADIUS     = 7.0;
    private static final int    MIN_CHARGE_TICKS = 40;   // 2s
    private static final int    MAX_CHARGE_TICKS = 60;   // 3s
    private static final float  BASE_DAMAGE      = 10.0f;
    private static final float  BONUS_DAMAGE     = 10.0f;
    private static final int    SWEEP_COOLDOWN   = 160;

    public Nodachi() {
        super(10, -3.8f, 600, "tooltip.valrolix.testament.nodachi");
    }

    @Override
    public String getWeaponKey() { return "nodachi"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        // Nothing attacks on press; startUsingItem plus consume keep the item in use until the
        // player releases it.
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }
    /**
     * The duration is long enough that holding never runs out in practice. Charge is measured
     * against it but not capped by it.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void onUseTick(Level level, LivingEntity holder, ItemStack stack, int ticksRemaining) {
        if (!level.isClientSide && holder instanceof ServerPlayer serverPlayer) {
            // Elapsed ticks since use began; for example, 72000 - 71990 = 10. Particle packets
            // therefore go out at 0, 5, 10 and so on.
            int ticksCharged = getUseDuration(stack, holder) - ticksRemaining;
            // Send a charge-heat particle packet every 5 ticks to nearby clients
            if (ticksCharged % 5 == 0) {
                PetalsNetworkHandler.sendToPlayersNear(
                        (ServerLevel) holder.level(),
                        holder.getX(), holder.getY(), holder.getZ(),
                        48,
                        new NodachiChargeParticlePacket(
                                holder.getX(), holder.getY(), holder.getZ(), ticksCharged));
            }
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity holder, int ticksLeft) {
        if (holder instanceof Player player) {
            if (level.isClientSide) return;
            int ticksCharged = getUseDuration(stack, holder) - ticksLeft;
            // Releasing before 40 ticks (2 seconds) does nothing and sets no cooldown, so charging
            // can start again at once.
            if (ticksCharged < MIN_CHARGE_TICKS) return;
            // Damage grows linearly up to 60 ticks and then caps. At 40 ticks it is 10 + 10 ×
            // 0.667 ≈ 16.7, and at 60 or more it is 20.
            float chargeRatio = Math.min(1.0f, ticksCharged / (float) MAX_CHARGE_TICKS);
            float damage = BASE_DAMAGE + BONUS_DAMAGE * chargeRatio;
            // Collect targets, then broadcast sweep animation + entity highlights
            List<LivingEntity> hits = performSweep(level, player, damage);
            PetalsNetworkHandler.sendToPlayersNear(
                    (ServerLevel) level,
                    player.getX(), player.getY(), player.getZ(),
                    64,
                    new SweepParticlePacket(
                            player.getX(), player.getY(), player.getZ(),
                            player.getYRot(),
                            SweepParticlePacket.SweepType.NODACHI,
                            hits));
            // The cooldown is only set here, on the server, after a sufficiently charged release.
            player.getCooldowns().addCooldown(this, SWEEP_COOLDOWN);
        }
    }

    /** Returns the list of entities hit (possibly empty). Call server-side only. */
    static List<LivingEntity> performSweep(Level level, Player player, float damage) {
        // The box reaches 7 blocks beyond the bounding box horizontally and 2.5 vertically. Unlike
        // the Naginata sweep, every entity in it is hit, including those behind the player.
        AABB box = player.getBoundingBox().inflate(SWEEP_RADIUS, 2.5, SWEEP_RADIUS);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        for (LivingEntity target : targets) {
            target.hurt(player.damageSources().playerAttack(player), damage);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2, false, true));
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1, false, true));
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.2f, 0.5f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.PLAYERS, 0.8f, 0.6f);
        // Returns the unfiltered target list, empty if nothing was in range, so the packet
        // highlights exactly the entities the sweep tried to hurt.
        return targets;
    }
}
