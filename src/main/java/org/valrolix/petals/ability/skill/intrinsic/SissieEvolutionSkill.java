/*
 * Implements an intrinsic water-dash skill plus a persistent horn marker for players. While the
 * skill ticks on the server, it writes a HasSissieHorn flag into the player's persistent data and
 * sends a sync packet every tick. removeSissieHorn deletes the flag and sends the opposite packet,
 * and HasSissieHorn reads it back. Pressing the skill in water with cooldown slot 0 clear launches
 * the player along the look direction, damages and knocks back living entities in a box around
 * that path, sets a short cooldown and adds mastery.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SyncSissieHornPacket;

public class SissieEvolutionSkill extends Skill {
    /**
     * Length of the dash in blocks: the look vector is scaled by it both for the added velocity
     * and for the damage box.
     */
    private static final double DASH_DISTANCE = 8.0;
    private static final float DASH_DAMAGE = 8.0f;
    /**
     * Cooldown in ticks written to slot 0 after each dash; at 20 ticks per second this is 0.15
     * seconds.
     */
    private static final int COOLDOWN_TICKS = 3;
    
    public SissieEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/sissie.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.sissie");
    }
    
    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Tick only for players, to keep the horn synced
        return entity instanceof Player;
    }
    
    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            // Only run on server side
            if (player.level().isClientSide) return;
            
            // Mark the horn in persistent data every tick
            player.getPersistentData().putBoolean("HasSissieHorn", true);
            
            // Sync with client
            if (player instanceof ServerPlayer serverPlayer) {
                // Sent on every server tick, so the client's copy of the flag is re-asserted
                // continuously rather than only once.
                PetalsNetworkHandler.sendToPlayer(new SyncSissieHornPacket(true), serverPlayer);
            }
        }
    }
    
    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (entity instanceof Player player) {
            // Only run on server side
            if (player.level().isClientSide) return;
            
            // Check if player is in water
            if (!player.isInWater()) {
                // The true argument shows the message on the action bar instead of in chat.
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.sissie.not_in_water")
                        .withStyle((UnaryOperator<Style>) s -> s.withColor(0xFF5555)), // Red color
                    true
                );
                return;
            }
            
            // Check cooldown
            if (instance.getCoolDown(0) > 0) {
                // Integer division of the remaining ticks by 20 shows whole seconds, rounded down.
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.sissie.cooldown", instance.getCoolDown(0) / 20)
                        .withStyle((UnaryOperator<Style>) s -> s.withColor(0xFF5555)),
                    true
                );
                return;
            }
            
            // Perform water dash
            performWaterDash(player);
            
            // Set cooldown
            instance.setCoolDown(0, COOLDOWN_TICKS);
            
            // Cooldown and mastery are applied only after a dash actually runs; the early returns
            // above leave both unchanged.
            addMasteryPoint(instance, player);
        }
    }
    
    private void performWaterDash(Player player) {
        Vec3 lookVec = player.getLookAngle();
        // getLookAngle is a unit vector, so scaling by 8 gives a vector of length 8. Looking
        // straight up, for example, gives 8 upward, which the halving below turns into 4.
        Vec3 dashVec = lookVec.scale(DASH_DISTANCE);
        
        // Apply full horizontal velocity and half the vertical velocity
        player.setDeltaMovement(
            player.getDeltaMovement().add(dashVec.x, dashVec.y * 0.5, dashVec.z)
        );
        // Setting hurtMarked makes the server send the new velocity to the player's client.
        player.hurtMarked = true;
        
        // Play water splash sound
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.TRIDENT_RIPTIDE_3, SoundSource.PLAYERS, 1.0f, 1.0f);
        
        // Create water splash particles along the dash path
        if (player.level() instanceof ServerLevel serverLevel) {
            Vec3 start = player.position();
            Vec3 end = start.add(dashVec);
            
            // Spawn particles along the path
            for (int i = 0; i < 20; i++) {
                // t runs 0.00, 0.05, ... 0.95, so 20 evenly spaced points cover the path from the
                // pre-dash position up to, but not including, its far end.
                double t = i / 20.0;
                Vec3 particlePos = start.add(dashVec.scale(t));
                
                serverLevel.sendParticles(
                    ParticleTypes.SPLASH,
                    particlePos.x, particlePos.y, particlePos.z,
                    3, 0.2, 0.2, 0.2, 0.1
                );
            }
        }
        
        // Damage entities in the path
        damageEntitiesInPath(player, lookVec);
    }
    
    private void damageEntitiesInPath(Player player, Vec3 direction) {
        Vec3 start = player.position();
        // The box uses start and start plus look times 8 as opposite corners and then grows 1.5
        // blocks on every side. For a diagonal look it therefore covers the whole enclosing box,
        // not a thin line.
        Vec3 end = start.add(direction.scale(DASH_DISTANCE));
        
        // Create a box along the dash path
        AABB dashBox = new AABB(start, end).inflate(1.5);
        
        // Find all living entities in the path
        List<LivingEntity> entities = player.level().getEntitiesOfClass(
            LivingEntity.class, 
            dashBox,
            entity -> entity != player && entity.isAlive()
        );
        
        // Damage and knockback each entity
        for (LivingEntity target : entities) {
            // Deal damage
            DamageSource damageSource = player.damageSources().playerAttack(player);
            // Every entity in the box takes the full 8 damage, attributed to the player, whatever
            // its distance along the path.
            target.hurt(damageSource, DASH_DAMAGE);
            
            // Apply knockback in the direction of the dash
            Vec3 knockback = direction.scale(0.5);
            // Knockback adds half the horizontal look direction plus a fixed 0.3 upward and
            // ignores the vertical look component.
            target.setDeltaMovement(
                target.getDeltaMovement().add(knockback.x, 0.3, knockback.z)
            );
            target.hurtMarked = true;
            
            // Create impact particles
            if (player.level() instanceof ServerLevel serverLevel) {
                // Particles appear at the target's mid-height: its Y plus half its bounding-box
                // height.
                serverLevel.sendParticles(
                    ParticleTypes.DAMAGE_INDICATOR,
                    target.getX(), target.getY() + target.getBbHeight() / 2.0f, target.getZ(),
                    5, 0.2, 0.2, 0.2, 0.1
                );
            }
        }
        
        // The impact sound plays once per dash, no matter how many entities were hit.
        if (!entities.isEmpty()) {
            // Play impact sound
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }
    
    /**
     * Removes the horn from the player and syncs the removal
     */
    public void removeSissieHorn(LivingEntity living) {
        if (living instanceof Player player) {
            // Removing the key rather than writing false makes HasSissieHorn read false, the same
            // as for a player who never had the flag.
            player.getPersistentData().remove("HasSissieHorn");
            
            // Sync removal with client
            if (player instanceof ServerPlayer serverPlayer) {
                PetalsNetworkHandler.sendToPlayer(new SyncSissieHornPacket(false), serverPlayer);
            }
        }
    }
    
    /**
     * Check if player has the horn
     */
    public static boolean HasSissieHorn(Player player) {
        // getBoolean yields false when the key is absent.
        return player.getPersistentData().getBoolean("HasSissieHorn");
    }
}
