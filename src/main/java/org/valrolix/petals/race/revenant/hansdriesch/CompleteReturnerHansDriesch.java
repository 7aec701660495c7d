/*
 * Defines the Complete Returner stage of the Hans Driesch race chain: it extends HansDrieschRace,
 * and HighReturnerHansDriesch extends it. Its stats come from the CompleteReturner config section.
 * Its progress is current EP over that section's EP threshold, while its listed evolution
 * requirements are a used Branch of Reincarnation plus the Replicator skill. Every server tick,
 * onTick checks the player's branch-usage flag. When the flag is set, it strips each learned
 * Tensura skill that is not unique, ultimate or a kept intrinsic skill, then clears the flag and
 * syncs false to the client, so the purge runs once per branch use.
 */
package org.valrolix.petals.race.revenant.hansdriesch;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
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
import org.valrolix.petals.config.race.HansDrieschConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerHansDriesch extends HansDrieschRace {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HansDrieschConfig.class).CompleteReturner;
    }
    
    private static final Logger LOGGER = LogUtils.getLogger();
    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(CommonSkills.SELF_REGENERATION.get());
        list.add(AllSkills.PERFECT_REPLICATOR_SKILL.get());
        return list;
    }
    
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HANS_DRIESCH));
        return list;
    }
    
    /**
     * Points back to the base Hans Driesch race, which lists this race as its only next evolution.
     */
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HANS_DRIESCH));
        return list;
    }
    
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) return 0;
        
        double currentEP = existence.getEP();
        double requiredEP = ConfigRegistry.getConfig(HansDrieschConfig.class).CompleteReturner.epRequirement;
        
        double percentage = (currentEP / requiredEP) * 100.0;
        return (float) Math.min(percentage, 100.0);
    }
    
    /**
     * Both entries carry a weight of 1.0. The first is a branch-used check that yields 1 or 0, and
     * the second is the Replicator ability requirement.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        return Map.of(
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance instance, LivingEntity livingEntity) {
                        // Only players carry the branch capability. A player without the
                        // capability counts as not having used the branch, and non-players always
                        // score 0.
                        if (livingEntity instanceof Player player) {
                            return BranchUsageCapability.getFrom(player)
                                    .map(BranchUsageCapability::hasUsedBranch)
                                    .orElse(false) ? 1.0f : 0.0f;
                        }
                        return 0.0f;
                    }
                    
                    @Override
                    public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity livingEntity) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                },
                1.0f,
                new EvolutionRequirement.AbilityRequirement(AllSkills.REPLICATOR.get(), true),
                1.0f
        );
    }
    
    /**
     * Fixed rewards of 70000 aura and 30000 mana. HighReturnerHansDriesch restates the same
     * values.
     */
    public double getAuraEvolutionReward() {
        return 70000;
    }
    
    public double getManaEvolutionReward() {
        return 30000;
    }
    
    /**
     * Activating the race ability has no gameplay effect here. It only logs the entity's name and
     * the side that ran it.
     */
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity livingEntity) {
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", 
                   livingEntity.getName().getString(),
                   livingEntity.level().isClientSide ? "CLIENT" : "SERVER");
    }
    
    public void onTick(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Runs only for a server-side player, so the skill purge and the sync packet are never
        // attempted on the client.
        if (!(livingEntity instanceof ServerPlayer serverPlayer) || livingEntity.level().isClientSide) return;
        
        BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
            // This is the same flag the branch requirement reads, so the purge is tied to the
            // branch having been used.
            if (cap.hasUsedBranch()) {
                LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");
                
                removeNonUniqueSkills(serverPlayer);
                
                // Clearing the flag right after the purge keeps later ticks from purging again.
                // The packet then updates the client's copy of the flag so client-side checks stop
                // seeing the branch as used.
                cap.setUsedBranch(false);
                PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
            }
        });
    }
    
    /**
     * Walks the learned skills with an explicit iterator so it can drop skills during the loop.
     * Non-Tensura instances are skipped and so kept. Unique or ultimate skills are kept, and
     * intrinsic skills are kept unless they are resistances; everything else is removed.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());
        
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();
        
        // The race is resolved once before the loop. If the player has no race instance it is
        // null, and then no skill is kept as intrinsic.
        ManasRace race = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);
        int removedCount = 0;
        
        LOGGER.info("DEBUG: Iterating through {} learned skills", storage.getLearnedSkills().size());
        
        while (iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();
            
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }
            String registryName = tensuraInstance.getSkill().getRegistryName().toString();
            
            LOGGER.info("DEBUG: Checking skill: {}", registryName);
            
            // Classifies a skill by the package of its class. A class under a ".skill.unique." or
            // ".skill.ultimate." package is kept outright, and one under ".skill.resist." is
            // flagged as a resistance.
            String skillClassName = tensuraInstance.getSkill().getClass().getName();
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") || 
                                        skillClassName.contains(".skill.ultimate.");
            
            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);
            
            
            // 检查是否是抗性技能 (skill.resist包)
            boolean isResistance = skillClassName.contains(".skill.resist.");
            
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", registryName);
                continue;
            }
            
            // Resistance skills are removed even when the race lists them as intrinsic, while
            // other intrinsic skills survive. The race instance passed to isIntrinsicSkill is
            // fetched again from the player.
            if (!isResistance && race != null && race.isIntrinsicSkill(RaceAPI.getRaceFrom(player).getRace().orElse(null), player, tensuraInstance.getSkill())) {
                LOGGER.info("DEBUG: Keeping intrinsic skill: {}", registryName);
                continue;
            }
            
            LOGGER.info("DEBUG: Removing skill: {}", registryName);
            // The removal event fires with the instance while it is still in storage.
            // iterator.remove() then drops it, which avoids the ConcurrentModificationException
            // that removing through the list itself would raise.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }
        
        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);
        
        // The player is told only when something was removed, with the count as the message
        // argument; for example, 3 removed skills gives a yellow message carrying 3.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }
    
    
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) return list;
        
        double currentEP = existence.getEP();
        // This rendering uses the same config threshold as getEvolutionProgress. "%.0f" rounds, so
        // EP just below the threshold can print as equal while still shown in yellow as not ready.
        double requiredEP = ConfigRegistry.getConfig(HansDrieschConfig.class).CompleteReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= requiredEP;
        
        if (hasEnoughEP) {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", requiredEP) + " (Ready!)")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }
        return list;
    }
}
