/*
 * Gives server-side clones marked with IsArmyClone in their persistent data a limited life: each
 * entity tick lowers ArmyCloneTimer by one, puffs smoke every 10 ticks once 60 or fewer remain,
 * and when the timer reads zero or less it spawns clouds, plays an extinguish sound and discards
 * the clone. Unmarked clones and the client side are ignored.
 */
package org.valrolix.petals.event;

import io.github.manasmods.tensura.entity.human.CloneEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Server-side tick handler for army clones.
 * Automatically destroys the clone when its timer hits zero.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class ArmyCloneTickHandler {

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof CloneEntity clone)) return;

        CompoundTag tag = clone.getPersistentData();

        // We only process server-side decay.
        if (clone.level().isClientSide) return;

        // Clones without the flag are never counted down or removed here.
        if (!tag.getBoolean("IsArmyClone")) return;

        // A missing timer reads as 0, so a flagged clone without one is removed on its first
        // server tick. Worked example: a timer of 60 shows smoke at 60, 50, ..., 10, reaches 0 on
        // the 60th tick and is removed on the 61st.
        int timer = tag.getInt("ArmyCloneTimer");
        if (timer <= 0) {
            // Destroy with a poof effect
            net.minecraft.world.level.Level level = clone.level();
            if (level instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 15; i++) {
                    // With a count of 0 the 0, 0.05, 0 offsets act as a motion direction, so each
                    // of the 15 puffs drifts upward.
                    serverLevel.sendParticles(
                            net.minecraft.core.particles.ParticleTypes.CLOUD,
                            clone.getX() + (level.random.nextDouble() - 0.5),
                            clone.getY() + level.random.nextDouble() * 2.0,
                            clone.getZ() + (level.random.nextDouble() - 0.5),
                            0, 0.0, 0.05, 0.0, 1.0
                    );
                }
            }
            level.playSound(null, clone.getX(), clone.getY(), clone.getZ(),
                    net.minecraft.sounds.SoundEvents.FIRE_EXTINGUISH,
                    net.minecraft.sounds.SoundSource.NEUTRAL, 0.5f, 1.5f);
            
            clone.remove(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        } else {
            // The fade check below uses the value read before this decrement.
            tag.putInt("ArmyCloneTimer", timer - 1);
            
            // Fade effect at 3 seconds left
            if (timer <= 60 && timer % 10 == 0) {
                net.minecraft.world.level.Level level = clone.level();
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            net.minecraft.core.particles.ParticleTypes.SMOKE,
                            clone.getX(), clone.getY() + 1.0, clone.getZ(),
                            0, 0.0, 0.1, 0.0, 1.0
                    );
                }
            }
        }
    }
}
