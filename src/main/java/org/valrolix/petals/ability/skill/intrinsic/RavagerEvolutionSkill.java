/*
 * Marks a player as having goat horns and tells their client. On the server, onTick sets the
 * HasGoatHorns flag in persistent data and sends SyncGoatHornsPacket(true) to the player on every
 * tick. removeGoatHorns clears the flag and sends false. The static hasGoatHorns reads the flag,
 * so other code can check it without a skill instance.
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
import org.valrolix.petals.network.packet.SyncGoatHornsPacket;

public class RavagerEvolutionSkill extends Skill {
    public RavagerEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/ravager.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.ravager");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // Written on every tick, so the flag comes back if something clears it; a call to
        // removeGoatHorns only lasts once the skill stops ticking.
        player.getPersistentData().putBoolean("HasGoatHorns", true);

        if (player instanceof ServerPlayer serverPlayer) {
            PetalsNetworkHandler.sendToPlayer(new SyncGoatHornsPacket(true), serverPlayer);
        }
    }

    public void removeGoatHorns(LivingEntity living) {
        if (!(living instanceof Player player)) return;
        // The key is deleted rather than set to false, so nothing is left in the saved data.
        player.getPersistentData().remove("HasGoatHorns");
        if (player instanceof ServerPlayer serverPlayer) {
            PetalsNetworkHandler.sendToPlayer(new SyncGoatHornsPacket(false), serverPlayer);
        }
    }

    public static boolean hasGoatHorns(Player player) {
        // getBoolean returns false for a missing key, so a player who never had the skill reads
        // false.
        return player.getPersistentData().getBoolean("HasGoatHorns");
    }
}
