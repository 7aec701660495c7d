/*
 * Defines the second stage of the chain, between the base race and High, as its previous and next
 * evolution lists show. Progress toward High is current EP as a percentage of the CompleteReturner
 * EP requirement, and the rendered requirement line compares the same two values. On each server
 * tick, when the player's branch-usage flag is set, it removes learned Tensura skills that are not
 * unique, ultimate or a non-resistance intrinsic skill of the current race. It then clears the
 * flag and sends the false value to that client. High and Divine extend this class and inherit
 * that tick behaviour.
 */
package org.valrolix.petals.race.revenant.hiroshifunasaka;

import com.mojang.logging.LogUtils;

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
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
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
import org.valrolix.petals.config.race.HiroshiFunasakaConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerHiroshiFunasaka extends HiroshiFunasakaRace {
    /**
     * Each stage returns its own section of HiroshiFunasakaConfig, and this one reads
     * CompleteReturner.
     */
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).CompleteReturner;
    }
    
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Replaces the base race's list with pain resistance, strength and the perfect immortal
     * soldier skill, so IMMORTAL_SOLDIER itself is not in it. A fresh list is built on every call.
     */
    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add((TensuraSkill) ResistanceSkills.PAIN_RESISTANCE.get());
        list.add((TensuraSkill) CommonSkills.STRENGTH.get());
        list.add((TensuraSkill) AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL.get());
        return list;
    }
    
    /**
     * The only next stage is HIGH_RETURNER_HIROSHI_FUNASAKA, looked up in the race registry on
     * each call.
     */
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HIROSHI_FUNASAKA));
        return list;
    }
    
    /**
     * Points back to the base race. High overrides this to point at this class.
     */
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIROSHI_FUNASAKA));
        return list;
    }
    
    /**
     * Current EP as a percentage of the CompleteReturner requirement, capped at 100. For example,
     * 45,000 EP against 90,000 gives 50.0, and 200,000 EP gives 100. Entities without existence
     * storage report 0.
     */
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return 0.0F;
        }
        
        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).CompleteReturner.epRequirement;
        
        // A requirement of 0 gives infinity, which the cap turns into 100, unless EP is also 0,
        // which gives NaN.
        double percentage = currentEP / epReq * 100.0;
        return (float) Math.min(percentage, 100.0);
    }
    
    /**
     * Two requirements, each weighted 1.0: the player's branch-usage flag and an ability
     * requirement on IMMORTAL_SOLDIER. Map.of returns an immutable map.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return Map.of(
            new EvolutionRequirement() {
                @Override
                public float getProgress(ManasRaceInstance inst, LivingEntity ent) {
                    if (ent instanceof Player player) {
                        return (BranchUsageCapability.getFrom(player)
                               .map(BranchUsageCapability::hasUsedBranch)
                               .orElse(false)) ? 1.0F : 0.0F;
                    }
                    return 0.0F;
                }
                
                @Override
                public Component getRequirementComponent(ManasRaceInstance inst, LivingEntity ent) {
                    return Component.translatable("petals.evolution_menu.branch_requirement");
                }
            }, 1.0F,
            new EvolutionRequirement.AbilityRequirement((ManasSkill) AllSkills.IMMORTAL_SOLDIER.get(), true), 1.0F
        );
    }
    
    /**
     * Fixed rewards. High returns the same 70,000 aura and 30,000 mana.
     */
    public double getAuraEvolutionReward() {
        return 70000.0;
    }
    
    public double getManaEvolutionReward() {
        return 30000.0;
    }
    
    /**
     * Only logs the caller's name and side; it changes no game state.
     */
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", 
            entity.getName().getString(), 
            entity.level().isClientSide ? "CLIENT" : "SERVER");
    }
    
    /**
     * Runs only for server players. While the flag stays true, every tick would repeat the
     * removal, so clearing it and syncing false to the client makes the pass run once each time
     * the flag is set.
     */
    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
        if (entity instanceof ServerPlayer serverPlayer && !entity.level().isClientSide) {
            BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
                if (cap.hasUsedBranch()) {
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");
                    
                    removeNonUniqueSkills(serverPlayer);
                    
                    cap.setUsedBranch(false);
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
                }
            });
        }
    }
    
    /**
     * Walks the learned skills once and removes, through the iterator, each Tensura skill that
     * fails both keep rules. Non-Tensura instances are always kept.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());
        
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();
        
        // The race is read once before the loop. If the player has no race instance it is null,
        // the intrinsic check below is skipped, and every Tensura skill outside the unique and
        // ultimate packages is removed.
        ManasRace race = RaceAPI.getRaceFrom(player).getRace()
            .map(ManasRaceInstance::getRace)
            .orElse(null);
        
        int removedCount = 0;
        
        LOGGER.info("DEBUG: Iterating through {} learned skills", storage.getLearnedSkills().size());
        
        while(iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();
            
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }
            
            String registryName = tensuraInstance.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking skill: {}", registryName);
            
            // The skill category is taken from the package of the skill class
            String skillClassName = tensuraInstance.getSkill().getClass().getName();
            // Unique and ultimate skills are kept before any other check. For example, a class
            // name containing .skill.unique. never reaches the removal.
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") || 
                                         skillClassName.contains(".skill.ultimate.");
            
            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);

            // Resistance skills skip the intrinsic check below, so they are removed even when the
            // race counts them as intrinsic.
            boolean isResistance = skillClassName.contains(".skill.resist.");
            
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", registryName);
                continue;
            }

            if (!isResistance && race != null && race.isIntrinsicSkill(
                RaceAPI.getRaceFrom(player).getRace().orElse(null), 
                player, 
                tensuraInstance.getSkill())) {
                LOGGER.info("DEBUG: Keeping intrinsic skill: {}", registryName);
                continue;
            }
            
            LOGGER.info("DEBUG: Removing skill: {}", registryName);
            // The removal event fires, with an empty message, while the instance is still in the
            // collection. Removing through the iterator keeps the loop valid, whereas removing
            // from a standard collection directly while iterating throws
            // ConcurrentModificationException.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }
        
        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);
        
        // The yellow chat notice is sent only when at least one skill was removed, and it carries
        // the count as its translation argument.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount)
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }
    
    /**
     * Builds one line that compares EP with the same requirement progress uses. An entity without
     * existence storage gets an empty list.
     */
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return list;
        }
        
        double currentEP = existence.getEP();
        // The threshold is the configured requirement that progress uses. %.0f rounds, so EP just
        // below it can print as equal without the Ready marker.
        double epReq = ConfigRegistry.getConfig(HiroshiFunasakaConfig.class).CompleteReturner.epRequirement;
        // Equal EP already counts as ready.
        boolean hasEnoughEP = currentEP >= epReq;
        
        if (hasEnoughEP) {
            // The current EP prints without digit grouping and the requirement with it. For
            // example, 1234567.4 against 1500000 prints "EP: 1234567 / 1,500,000".
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq) + " (Ready!)")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq))
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }
        
        return list;
    }
}
