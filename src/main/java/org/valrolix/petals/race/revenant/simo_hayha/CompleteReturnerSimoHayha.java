/*
 * Defines the Complete Returner stage of the Simo Hayha line, whose previous stage is the base
 * Simo Hayha race and whose next is High Returner; both later stages extend this class, so they
 * inherit its intrinsic skill list and tick handling. Evolution progress is the entity's EP as a
 * percentage of this stage's configured requirement. The requirement map asks for a used branch
 * and the White Death ability. On each server tick the player's branch-usage flag is checked; when
 * it is set, learned Tensura skills other than unique, ultimate and race-intrinsic ones are
 * removed, the flag is cleared and the cleared state is synced to the client.
 */
package org.valrolix.petals.race.revenant.simo_hayha;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.SimoHayhaConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class CompleteReturnerSimoHayha extends SimoHayhaRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(SimoHayhaConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> skills = new ArrayList<>();
        // A fresh list is built on each call and holds only the Perfect White Death skill;
        // HighReturnerSimoHayha and DivineReturnerSimoHayha inherit this list unchanged.
        skills.add(AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_SIMO_HAYHA));
        return races;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.SIMO_HAYHA));
        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace target) {

        // Get the Existence capability and return on EP progress
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        // Without an Existence storage there is no EP to measure, so progress is reported as zero.
        if (existence == null) return 0;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(SimoHayhaConfig.class).CompleteReturner.epRequirement;
        
        // Example: 150000 EP against a 300000 requirement gives 50. EP above the requirement gives
        // more than 100, which the next line clamps. A requirement of zero with positive EP yields
        // Infinity, which is also clamped to 100.
        double percentage = (currentEP / epReq) * 100;
        return (float) Math.min(percentage, 100);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Both entries carry weight 1. The first is an anonymous requirement that reports 1 once
        // the player's branch-usage flag is set, and 0 otherwise, including for non-players or
        // when the capability is absent. The second is the White Death ability requirement.
        return Map.of(
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance inst, LivingEntity ent) {
                        if (ent instanceof Player player) {
                            return BranchUsageCapability.getFrom(player)
                                .map(BranchUsageCapability::hasUsedBranch)
                                .orElse(false) ? 1f : 0f;
                        }
                        return 0f;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance inst, LivingEntity ent) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1f,
                new EvolutionRequirement.AbilityRequirement(AllSkills.WHITE_DEATH.get(), true), 1f
        );
    }

    @Override
    public double getAuraEvolutionReward() {
        return 70000d;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000d;
    }

    @Override
    public void onTick(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Only server-side players are handled; other entities return at once, so the skill
        // removal and the sync packet never run on the client.
        if (!(livingEntity instanceof ServerPlayer player)) return;
        if (livingEntity.level().isClientSide) return;

        BranchUsageCapability.getFrom(player).ifPresent(cap -> {
            // The flag is cleared right after the removal pass, so one branch use triggers a
            // single pass rather than one on every tick.
            if (cap.hasUsedBranch()) {
                // Remove all non-unique skills from the player
                removeNonUniqueSkills(player);

                // Reset the branch usage
                cap.setUsedBranch(false);
                
                // Sync to client
                PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), player);
            }
        });
    }

    /**
     * Removal goes through the iterator so entries can be dropped while the learned-skill
     * collection is being walked. The count of removed skills feeds the chat message at the end.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();
        
        // Player's current race, used to preserve its intrinsic skills
        ManasRace race = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);
        
        int removedCount = 0;
        while (iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();
            // Instances that are not TensuraSkillInstance are skipped and therefore kept.
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) continue;

            String skillClassName = tensuraInstance.getSkill().getClass().getName();
            // Skills are classified by the package of their class. Classes under .skill.unique. or
            // .skill.ultimate. are always kept. A class under .skill.resist. marks a resistance,
            // which is removed even when it is intrinsic to the race.
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") || skillClassName.contains(".skill.ultimate.");
            boolean isResistance = skillClassName.contains(".skill.resist.");
            
            // Preserve if:
            // 1. It's unique or ultimate
            // 2. It's a non-resistance intrinsic skill of the player's current race
            if (isUniqueOrUltimate) continue;
            // The intrinsic check needs a known race. When the player has no race instance, race
            // is null, and every remaining non-unique, non-ultimate skill is removed.
            if (!isResistance && race != null && race.isIntrinsicSkill(RaceAPI.getRaceFrom(player).getRace().orElse(null), player, tensuraInstance.getSkill())) continue;

            // Remove the skill
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }

        // The yellow chat message reports how many skills were removed and is skipped entirely
        // when nothing was removed.
        if (removedCount > 0) {
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }
    }
}
