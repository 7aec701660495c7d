/*
 * Defines the second stage of the Gaius Julius Caesar line, reached from GaiusJuliusCaesarRace and
 * leading to HighReturnerGaiusJuliusCaesar, and its subclasses inherit its tick handling.
 * Evolution out of this stage is scored two ways: getEvolutionProgress compares EP with the
 * CompleteReturner config threshold, while getEvolutionRequirements asks for the branch-usage flag
 * and the Hero Testament ability. On the server, onTick watches the same branch-usage capability
 * flag that gates the previous stage's evolution. While the flag is set, onTick strips ordinary
 * learned skills through removeNonUniqueSkills, then clears the flag and syncs false to the
 * client, so the purge runs once each time the flag is set.
 */
package org.valrolix.petals.race.revenant.gaius_julius_caesar;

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
import org.valrolix.petals.config.race.GaiusJuliusCaesarConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.race.revenant.hans_ulrich_rudel.HansUlrichRudelRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerGaiusJuliusCaesar extends HansUlrichRudelRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Reads the CompleteReturner section of the shared config; HighReturner and DivineReturner
        // override this to pick their own sections.
        return ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).CompleteReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity entity) {
        // A fresh list on each call, holding only Perfect Hero Testament; the base stage offers
        // Hero Testament instead.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(AllSkills.PERFECT_HERO_TESTAMENT_SKILL.get());
        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        // The only forward path from this stage; HighReturnerGaiusJuliusCaesar replaces it with
        // the Divine Returner.
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_GAIUS_JULIUS_CAESAR));
        return races;
    }

    /**
     * Not annotated as an override, but HighReturner and DivineReturner override it so each points
     * one stage back.
     */
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) {
        List<ManasRace> races = new ArrayList<>();
        races.add(RaceAPI.getRaceRegistry().get(AllRaces.GAIUS_JULIUS_CAESAR));
        return races;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // With no existence storage the entity counts as having made no progress.
        if (existence == null) return 0.0f;

        double currentEP = existence.getEP();
        // Uses this stage's own threshold, whereas HighReturner's version reads the DivineReturner
        // one.
        double epReq = ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).CompleteReturner.epRequirement;

        // Return percentage from 0 to 100
        double percentage = (currentEP / epReq) * 100.0;
        // Only the upper end is clamped: 45,000 EP against 90,000 gives 50.0, and 180,000 EP gives
        // 200, which is clamped to 100. A zero threshold with positive EP gives infinity, which is
        // also clamped to 100.
        return (float) Math.min(percentage, 100.0);
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Two requirements, each weighted 1: the branch-usage flag, and the Hero Testament ability
        // built with the flag true.
        return Map.of(
                new EvolutionRequirement() {
                    public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                        // Only players carry the branch capability, so any other entity scores 0,
                        // as does a player without the capability. A set flag scores 1, with
                        // nothing in between.
                        if (entity instanceof Player player) {
                            return BranchUsageCapability.getFrom(player)
                                    .map(BranchUsageCapability::hasUsedBranch)
                                    .orElse(false) ? 1f : 0;
                        } else {
                            return 0;
                        }
                    }

                    public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                },
                1f,
                new EvolutionRequirement.AbilityRequirement(AllSkills.HERO_TESTAMENT_SKILL.get(), true),
                1f
        );
    }

    public double getAuraEvolutionReward() {
        return 70000;
    }

    public double getManaEvolutionReward() {
        return 30000;
    }

    /**
     * Only writes a log line naming the entity and the side; no ability effect runs.
     */
    public void onActivateAbility(ManasRaceInstance raceInstance, LivingEntity entity) {
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})",
                entity.getName().getString(),
                entity.level().isClientSide ? "CLIENT" : "SERVER");
    }

    public void onTick(ManasRaceInstance raceInstance, LivingEntity entity) {
        // Check if this player has just evolved to Complete Returner
        if (entity instanceof ServerPlayer serverPlayer
                && !entity.level().isClientSide) {

            BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
                // If the player just evolved to Complete Returner (indicated by having used branch)
                if (cap.hasUsedBranch()) {
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");
                    // Remove learned skills that aren't Unique, Ultimate, resist or intrinsic
                    removeNonUniqueSkills(serverPlayer);

                    // Reset the flag so this doesn't run again
                    cap.setUsedBranch(false);
                    // Pushes the cleared value to this player's client so its copy of the flag
                    // matches the server after the reset.
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
                }
            });
        }
    }

    /**
     * Remove all LEARNED skills except Unique, Ultimate, resist and race-intrinsic skills.
     * Called when player evolves to Complete Returner (first time after evolution).
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting learned skill removal for player: {}", player.getName().getString());
        SkillStorage skillStorage = SkillAPI.getSkillsFrom(player);
        // The iterator is taken before the loop so that rejected skills can be dropped through it
        // while the same collection is being walked.
        Iterator<ManasSkillInstance> iterator = skillStorage.getLearnedSkills().iterator();
        // Resolved once before the loop. If the player has no race, the intrinsic check below is
        // skipped, and intrinsic skills fall through to removal unless another rule keeps them.
        ManasRace currentRace = RaceAPI.getRaceFrom(player).getRace()
                .map(ManasRaceInstance::getRace)
                .orElse(null);

        int removedCount = 0;
        LOGGER.info("DEBUG: Iterating through {} learned skills", skillStorage.getLearnedSkills().size());
        while (iterator.hasNext()) {
            ManasSkillInstance skillInstance = iterator.next();

            // Skills that are not TensuraSkillInstance are never removed.
            if (!(skillInstance instanceof TensuraSkillInstance tensuraSkillInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }

            String skillName = tensuraSkillInstance.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking learned skill: {}", skillName);

            // Check if this is a Unique or Ultimate skill
            String typeName = tensuraSkillInstance.getSkill().getClass().getName();
            // Classification goes by the skill's fully qualified class name. For example,
            // org.example.skill.unique.FooSkill is kept, while org.example.skill.common.BarSkill
            // matches none of the three patterns and goes on to the intrinsic check.
            boolean isUniqueOrUltimate = typeName.contains(".skill.unique.")
                    || typeName.contains(".skill.ultimate.");
            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", typeName, isUniqueOrUltimate);

            // Check if this is a resist skill (belongs to resist package)
            boolean isResist = typeName.contains(".skill.resist.");

            // Keep Unique and Ultimate skills
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate learned skill: {}", skillName);
                continue;
            }

            // Keep resist skills
            if (isResist) {
                LOGGER.info("DEBUG: Keeping resist skill: {}", skillName);
                continue;
            }

            // Keep intrinsic skills of the race
            if (currentRace != null) {
                // The race instance is fetched again here because isIntrinsicSkill takes the
                // instance alongside the player and the skill.
                boolean isIntrinsic = currentRace.isIntrinsicSkill(
                        RaceAPI.getRaceFrom(player).getRace().orElse(null),
                        player,
                        tensuraSkillInstance.getSkill()
                );
                if (isIntrinsic) {
                    LOGGER.info("DEBUG: Keeping intrinsic learned skill: {}", skillName);
                    continue;
                }
            }

            // Remove the remaining learned skills
            LOGGER.info("DEBUG: Removing learned skill: {}", skillName);
            // The removal event fires before the iterator drops the entry, so while listeners run,
            // the instance is still in the learned collection.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(skillInstance, player, Changeable.of(null));
            iterator.remove();
            removedCount++;
        }

        LOGGER.info("DEBUG: Learned skill removal complete. Skills removed: {}", removedCount);
        // The player is told only when something was removed, with the count passed as the
        // translation argument.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common learned skills", removedCount);
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        } else {
            LOGGER.info("DEBUG: No learned skills were removed");
        }
    }

    /**
     * Legacy display with the configured EP threshold. Amounts are rounded for printing, so EP
     * just below it can print as equal but still shows yellow.
     */
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        // Returns an empty list when the entity has no existence storage.
        List<Component> requirements = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return requirements;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(GaiusJuliusCaesarConfig.class).CompleteReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= epReq;

        if (hasEnoughEP) {
            // Both branches render a single line. The threshold uses %,.0f, which adds digit
            // grouping, while current EP uses %.0f without it, so 95000 against 100000 prints as
            // 95000 / 100,000 in a locale that groups with commas.
            requirements.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq) + " (Ready!)")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            requirements.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return requirements;
    }
}
