/*
 * Second stage of the Albert Einstein line: it lists ALBERT_EINSTEIN as its previous evolution and
 * leads to HIGH_RETURNER_ALBERT_EINSTEIN. It swaps in the CompleteReturner config and perfect
 * spatial transference, measures progress by EP against the configured epRequirement, and lists
 * branch usage plus the spatial transference ability as requirements. Each server tick checks the
 * player's branch flag. When the flag is set, the player loses every learned Tensura skill that is
 * neither unique, ultimate nor (unless it is a resistance) intrinsic to the current race, then the
 * flag is cleared and the client is resynced.
 */
package org.valrolix.petals.race.revenant.albert_einstein;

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
import org.valrolix.petals.config.race.AlbertEinsteinConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerAlbertEinstein extends AlbertEinsteinRace {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlbertEinsteinConfig.class).CompleteReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ALBERT_EINSTEIN));
        return list;
    }

    /**
     * Points back to ALBERT_EINSTEIN, the race whose getNextEvolutions names this one.
     */
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.ALBERT_EINSTEIN));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) return 0.0F;
        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(AlbertEinsteinConfig.class).CompleteReturner.epRequirement;
        double percentage = currentEP / epReq * 100.0D;
        return (float) Math.min(percentage, 100.0D);
    }

    /**
     * Two requirements, each weighted 1.0: a branch check that reports 1 or 0 for players and 0
     * for anything else, and the stock ability requirement on spatial transference, built with its
     * flag set to true.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        return Map.of(
            new EvolutionRequirement() {
                public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                    if (entity instanceof Player player) {
                        return BranchUsageCapability.getFrom(player)
                                .map(BranchUsageCapability::hasUsedBranch)
                                .orElse(false) ? 1.0F : 0.0F;
                    }
                    return 0.0F;
                }

                public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                    return Component.translatable("petals.evolution_menu.branch_requirement");
                }
            }, 1.0F,
            new EvolutionRequirement.AbilityRequirement(AllSkills.SPATIAL_TRANSFERENCE_SKILL.get(), true), 1.0F
        );
    }

    /**
     * The aura and mana rewards (70,000 and 30,000) are fixed values, not read from
     * AlbertEinsteinConfig as the stats are.
     */
    public double getAuraEvolutionReward() {
        return 70000.0D;
    }

    public double getManaEvolutionReward() {
        return 30000.0D;
    }

    /**
     * Only logs the entity name and which side the call ran on; it starts no ability.
     */
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity livingEntity) {
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", 
            livingEntity.getName().getString(),
            livingEntity.level().isClientSide ? "CLIENT" : "SERVER");
    }

    /**
     * Runs the cleanup once per use of the branch. Clearing the flag right after removal stops
     * later ticks from stripping skills again, and the sync packet sends the cleared false value
     * to that player's client. Only server players are handled.
     */
    public void onTick(ManasRaceInstance instance, LivingEntity livingEntity) {
        if (livingEntity instanceof ServerPlayer serverPlayer && !livingEntity.level().isClientSide) {
            BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
                if (cap.hasUsedBranch()) {
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");
                    this.removeNonUniqueSkills(serverPlayer);
                    cap.setUsedBranch(false);
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
                }
            });
        }
    }

    /**
     * Walks the learned skills with an explicit iterator so entries can be dropped mid-loop. race
     * is resolved once before the loop and is null when the player has no race, which turns off
     * the intrinsic exemption.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();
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
            
            String skillClassName = tensuraInstance.getSkill().getClass().getName();
            // Skills are classified by the package path of their class: a class under
            // .skill.unique. or .skill.ultimate. (for example ...skill.unique.Foo) is always kept.
            // Skills in other packages depend only on the intrinsic check below.
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") || skillClassName.contains(".skill.ultimate.");
            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);
            
            // Resistance skills never get the intrinsic exemption, so a skill under .skill.resist.
            // is removed even when the race lists it as intrinsic.
            boolean isResistance = skillClassName.contains(".skill.resist.");
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", registryName);
                continue;
            }

            if (!isResistance && race != null && race.isIntrinsicSkill(RaceAPI.getRaceFrom(player).getRace().orElse(null), player, tensuraInstance.getSkill())) {
                LOGGER.info("DEBUG: Keeping intrinsic skill: {}", registryName);
                continue;
            }
            
            LOGGER.info("DEBUG: Removing skill: {}", registryName);
            // The REMOVE_SKILL event fires before the entry is dropped through the iterator, with
            // an empty Component as its changeable message.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }
        
        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);
        
        // The chat notice is sent only when at least one skill was removed, in yellow, with the
        // count as the translation argument.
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
        // Produces a single EP line: current EP without grouping and the requirement with
        // thousands separators, for example 45000 / 150,000. The line turns green and gains
        // (Ready!) once EP reaches the requirement, and none is produced without an existence.
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence == null) return list;

        double currentEP = existence.getEP();
        // Uses the same configured epRequirement that getEvolutionProgress uses.
        double epReq = ConfigRegistry.getConfig(AlbertEinsteinConfig.class).CompleteReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= epReq;

        if (hasEnoughEP) {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq) + " (Ready!)")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq))
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return list;
    }
}
