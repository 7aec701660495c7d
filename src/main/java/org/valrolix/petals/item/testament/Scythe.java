package org.valrolix.petals.item.testament;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SweepParticlePacket;

/**
 * Scythe — right-click reaps all around the holder: a 360° sweep whose ring is drawn by
 * SweepParticlePacket's SCYTHE type.
 */
public class Scythe extends TestamentWeaponItem {

    private static final float SWEEP_DAMAGE = 8.0f;
    /**
     * Matches the 4.5-block radius of the SCYTHE ring the packet draws.
     */
    private static final double SWEEP_RADIUS = 4.5;
    /**
     * 160 ticks = 8 s, applied even when the sweep hits nothing.
     */
    private static final int SWEEP_COOLDOWN = 160;

    public Scythe() {
        super(6, -2.8f, 450, "tooltip.valrolix.testament.scythe");
    }

    @Override
    public String getWeaponKey() { return "scythe"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The sweep and the packet run only on the server, which makes the ServerLevel cast valid.
        if (!level.isClientSide) {
            List<LivingEntity> hits = performSweep(level, player);
            PetalsNetworkHandler.sendToPlayersNear(
                    (ServerLevel) level,
                    player.getX(), player.getY(), player.getZ(),
                    64,
                    new SweepParticlePacket(
                            player.getX(), player.getY(), player.getZ(),
                            player.getYRot(),
                            SweepParticlePacket.SweepType.SCYTHE,
                            hits));
        }
        player.getCooldowns().addCooldown(this, SWEEP_COOLDOWN);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    /** Returns the entities hit. Call server-side only. */
    static List<LivingEntity> performSweep(Level level, Player player) {
        // No facing check: the box reaches 4.5 blocks on every side and 2 up and down, and every
        // living entity in it except the holder is hit.
        AABB box = player.getBoundingBox().inflate(SWEEP_RADIUS, 2.0, SWEEP_RADIUS);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        for (LivingEntity target : targets) {
            target.hurt(player.damageSources().playerAttack(player), SWEEP_DAMAGE);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 0.6f);
        return targets;
    }
}
