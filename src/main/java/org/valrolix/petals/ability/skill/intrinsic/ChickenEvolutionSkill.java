/*
 * Gives player holders slow falling and a chicken-wings state. On each tick, on both sides, it
 * adds a hidden Slow Falling effect and zeroes the fall distance. On the server it also sets a
 * persistent flag and sends that player a sync packet saying the wings are on. removeChickenWings
 * clears the flag and sends the off packet, and hasChickenWings reads the flag.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SyncChickenWingsPacket;

public class ChickenEvolutionSkill extends Skill {

    private static final int FEATHER_FALLING_AMPLIFIER = 3;

    public ChickenEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/intrinsic/chicken_evolution.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    public int getModes(ManasSkillInstance instance) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.SLOW_FALLING,
                    240,
                    0,
                    false,
                    false,
                    false));

            // Clearing the fall distance on every tick stops it from building up, so on landing
            // there is little or no distance to turn into fall damage.
            if (player.fallDistance > 0) {
                player.fallDistance = 0;
            }

            // The flag and the packet stay on the server; the effect and the fall reset above also
            // run on the client.
            if (!player.level().isClientSide) {
                player.getPersistentData().putBoolean("HasChickenWings", true);

                if (player instanceof ServerPlayer serverPlayer) {
                    PetalsNetworkHandler.sendToPlayer(new SyncChickenWingsPacket(true), serverPlayer);
                }
            }
        }
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
    }

    public void removeChickenWings(LivingEntity living) {
        if (living instanceof Player player) {
            player.getPersistentData().remove("HasChickenWings");

            if (player instanceof ServerPlayer serverPlayer) {
                PetalsNetworkHandler.sendToPlayer(new SyncChickenWingsPacket(false), serverPlayer);
            }
        }
    }

    public static boolean hasChickenWings(Player player) {
        return player.getPersistentData().getBoolean("HasChickenWings");
    }
}
