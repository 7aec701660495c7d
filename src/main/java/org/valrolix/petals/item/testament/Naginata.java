/*
 * Naginata polearm. Melee hits slow the target, and right-click runs a server-side sweep that
 * damages and heavily slows living entities in front of the player. use() calls performSweep
 * first, then sends the returned hit list in a SweepParticlePacket, so nearby clients draw the arc
 * and highlight exactly those entities. The cooldown is set on both sides, so the client also
 * refuses a repeat use.
 */
package org.valrolix.petals.item.testament;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SweepParticlePacket;

public class Naginata extends TestamentWeaponItem {

    /**
     * Flat damage per swept target, not scaled by the player's attack attribute.
     */
    private static final float SWEEP_DAMAGE = 8.0f;
    private static final double SWEEP_RADIUS = 5.0;
    private static final int SWEEP_COOLDOWN = 160;

    public Naginata() {
        super(6, -2.8f, 480, "tooltip.valrolix.testament.naginata");
    }

    @Override
    public String getWeaponKey() { return "naginata"; }

    /** Slows the target on hit. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // 60 ticks at amplifier 1 (Slowness II), which is shorter and milder than the sweep's own
        // slowness.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1, false, true));
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * Right-click: AoE sweep — hits all mobs within 5-block radius in front of player.
     * Applies Slowness.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) {
            // Collect hit entities first so the packet can carry them
            List<LivingEntity> hits = performSweep(level, player);

            // Tell all nearby players to render the sweep arc + entity highlights
            PetalsNetworkHandler.sendToPlayersNear(
                    (ServerLevel) level,
                    player.getX(), player.getY(), player.getZ(),
                    64,
                    new SweepParticlePacket(
                            player.getX(), player.getY(), player.getZ(),
                            player.getYRot(),
                            SweepParticlePacket.SweepType.NAGINATA,
                            hits));
        }
        // This sits outside the server branch, so client and server both hold the 160-tick (8
        // second) cooldown.
        player.getCooldowns().addCooldown(this, SWEEP_COOLDOWN);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    /** Returns the list of entities hit. Call server-side only. */
    static List<LivingEntity> performSweep(Level level, Player player) {
        // The box grows the player's bounding box by 5 blocks on X and Z and by 2 up and down.
        // Reach is therefore a square, and its corners lie further than 5 blocks away.
        AABB box = player.getBoundingBox().inflate(SWEEP_RADIUS, 2.0, SWEEP_RADIUS);
        // Unit horizontal facing vector taken from yaw. Yaw 0 gives (0, 1), facing +Z, and yaw 90
        // gives (-1, 0).
        double lookX = -Math.sin(player.getYRot() * Math.PI / 180.0);
        double lookZ =  Math.cos(player.getYRot() * Math.PI / 180.0);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());

        List<LivingEntity> hits = targets.stream().filter(target -> {
                    double dx = target.getX() - player.getX();
                    double dz = target.getZ() - player.getZ();
                    double len = Math.sqrt(dx * dx + dz * dz);
                    if (len == 0) return true;
                    // Dot product of the unit offset with the facing vector; a positive result
                    // means the target is within 90 degrees of facing. With yaw 0, a target at dx
                    // 3, dz -1 scores about -0.32 and is skipped. A target on the player's exact
                    // X/Z (len 0) is always kept.
                    return (dx / len) * lookX + (dz / len) * lookZ > 0;
                }).toList();

        for (LivingEntity target : hits) {
            target.hurt(player.damageSources().playerAttack(player), SWEEP_DAMAGE);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 2, false, true));
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 0.8f);
        return hits;
    }
}
