/*
 * Gives player holders a bat-wings state. Each server tick the skill sets a persistent flag on the
 * player and sends that player a sync packet saying the wings are on. removeBatWings clears the
 * flag and sends the matching off packet, and hasBatWings lets other code read the flag.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SyncBatWingsPacket;

public class BatEvolutionSkill extends Skill {

    public BatEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/bat.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.bat");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    /**
     * Only players tick this skill, so the wing flag is only ever set on players.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide) {
                return;
            }

            // Written on every tick rather than once, so a flag cleared by removeBatWings comes
            // back on the next tick while the skill is still ticking.
            player.getPersistentData().putBoolean("HasBatWings", true);

            if (player instanceof ServerPlayer serverPlayer) {
                PetalsNetworkHandler.sendToPlayer(new SyncBatWingsPacket(true), serverPlayer);
            }
        }
    }

    /**
     * Has no client-side guard, so the caller decides which side it runs on; the packet is only
     * sent when the player is a server player.
     */
    public void removeBatWings(LivingEntity living) {
        if (living instanceof Player player) {
            player.getPersistentData().remove("HasBatWings");

            if (player instanceof ServerPlayer serverPlayer) {
                PetalsNetworkHandler.sendToPlayer(new SyncBatWingsPacket(false), serverPlayer);
            }
        }
    }

    public static boolean hasBatWings(Player player) {
        // A missing key reads as false, so players who never had the skill report no wings.
        return player.getPersistentData().getBoolean("HasBatWings");
    }
}
