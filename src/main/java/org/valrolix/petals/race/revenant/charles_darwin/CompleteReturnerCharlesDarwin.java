/*
 * Defines the second Charles Darwin stage, which reads the CompleteReturner config section. It
 * swaps Theory of Evolution for Perfect Theory of Evolution and links back to Charles Darwin and
 * forward to High Returner. Its displayed progress and status line measure current EP against the
 * CompleteReturner epRequirement, while its requirement map asks for a used branch and a mastered
 * Theory of Evolution. On each server tick it checks the branch-usage flag; when the flag is set,
 * it strips the player's common skills, clears the flag and sends the cleared value to the client.
 * High and Divine Returner extend this class and inherit that tick handling.
 */
package org.valrolix.petals.race.revenant.charles_darwin;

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
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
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
import org.valrolix.petals.config.race.CharlesDarwinConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

/**
 * Complete Returner phase for Charles Darwin race.
 */
public class CompleteReturnerCharlesDarwin extends CharlesDarwinRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(CharlesDarwinConfig.class).CompleteReturner;
    }

    /**
     * Used for the trace messages in the ability, tick and skill-removal code; each subclass
     * declares its own logger.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(ExtraSkills.ANALYTICAL_APPRAISAL.get());
        skills.add(AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL.get());
        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> evolutions = new ArrayList<>();
        // Complete Returner Charles Darwin → High Returner Charles Darwin
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_CHARLES_DARWIN));
        return evolutions;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        // Complete Returner Charles Darwin ← Charles Darwin
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.CHARLES_DARWIN));
        return previousEvolutions;
    }

    /**
     * Override to show EP-based evolution progress using Tensura's EP storage.
     * Calculates progress based on current EP vs required EP from config.
     */
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // Returns 0 when the entity has no existence storage. The target race is not consulted, so
        // every target gets the same figure.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);

        if (existence == null) {
            return 0.0f;
        }

        double currentEP = existence.getEP();
        // Worked example: with 25000 EP and an epRequirement of 100000 the result is 25; with
        // 150000 EP it would be 150, which the cap brings down to 100.
        double epReq = ConfigRegistry.getConfig(CharlesDarwinConfig.class).CompleteReturner.epRequirement;

        // Calculate percentage (0-100%)
        double percentage = (currentEP / epReq) * 100.0;

        // Cap at 100%
        return (float) Math.min(percentage, 100.0);
    }

    /**
     * The map is built anew on each call. Map.of makes it unmodifiable, and its two keys are
     * distinct objects, each with weight 1.0.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Branch of Reincarnation requirement
        EvolutionRequirement branchRequirement = new EvolutionRequirement() {
            // Returns 1 when the player's branch flag is set. It returns 0 when the flag is clear,
            // when the capability is absent, or for non-players.
            public float getProgress(ManasRaceInstance inst, LivingEntity ent) {
                if (ent instanceof Player player) {
                    return BranchUsageCapability.getFrom(player)
                              .map(BranchUsageCapability::hasUsedBranch)
                              .orElse(false) ? 1.0f : 0.0f;
                }
                return 0.0f;
            }

            public Component getRequirementComponent(ManasRaceInstance inst, LivingEntity ent) {
                // The wording comes from this translation key, so it is defined in the language
                // files rather than here.
                return Component.translatable("petals.evolution_menu.branch_requirement");
            }
        };

        // Theory of Evolution must be mastered
        EvolutionRequirement theoryRequirement = new EvolutionRequirement.AbilityRequirement(
                  AllSkills.THEORY_OF_EVOLUTION_SKILL.get(),
                  true // requireMastery = true
        );

        return Map.of(
                  branchRequirement, 1.0f,
                  theoryRequirement, 1.0f
        );
    }

    /**
     * Fixed amounts that are not read from config; High Returner overrides both with the same
     * values.
     */
    public double getAuraEvolutionReward() {
        return 70000.0;
    }

    public double getManaEvolutionReward() {
        return 30000.0;
    }

    /**
     * Only logs the entity's name and the side the call ran on; it has no gameplay effect.
     */
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})",
                entity.getName().getString(),
                entity.level().isClientSide ? "CLIENT" : "SERVER");
    }

    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
        // Only acts for a ServerPlayer on the server, so the skill removal and the sync packet
        // both start on the server.
        if (entity instanceof ServerPlayer serverPlayer && !entity.level().isClientSide) {
            BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
                // After evolving, remove common skills and reset branch usage flag
                if (cap.hasUsedBranch()) {
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");

                    // Remove common skills
                    removeNonUniqueSkills(serverPlayer);

                    // Reset the branch usage flag and send sync packet
                    cap.setUsedBranch(false);
                    // Send packet to synchronize the updated state back to the client
                    PetalsNetworkHandler.sendToPlayer(
                              new BranchUsageSyncPacket(false),
                              serverPlayer
                    );
                }
            });
        }
    }

    /**
     * Removes every learned skill except Unique/Ultimate skills and non-resistance
     * intrinsic skills of the current race.
     * Called once from onTick after evolution.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());

        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // The loop walks an explicit iterator so that matched skills can be dropped with
        // iterator.remove() while iterating.
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();

        // Current race, used to protect its intrinsic skills
        ManasRace race = RaceAPI.getRaceFrom(player).getRace()
                            .map(ManasRaceInstance::getRace)
                            .orElse(null);

        int removedCount = 0;
        LOGGER.info("DEBUG: Iterating through {} learned skills", storage.getLearnedSkills().size());

        while (iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();

            // Skill instances that are not Tensura instances are left in place.
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }

            String registryName = tensuraInstance.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking skill: {}", registryName);

            // Check if this is a Unique or Ultimate Skill using the class name
            String skillClassName = tensuraInstance.getSkill().getClass().getName();
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.")
                      || skillClassName.contains(".skill.ultimate.");

            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);

            boolean isResistance = skillClassName.contains(".skill.resist.");

            // Never remove unique/ultimate skills
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", registryName);
                continue;
            }

            // Keep intrinsic skills of the current race, except resistances
            if (!isResistance && race != null && race.isIntrinsicSkill(
                      RaceAPI.getRaceFrom(player).getRace().orElse(null),
                      player,
                      tensuraInstance.getSkill())) {
                LOGGER.info("DEBUG: Keeping intrinsic skill: {}", registryName);
                continue;
            }

            // Remove everything else (common skills)
            LOGGER.info("DEBUG: Removing skill: {}", registryName);
            // REMOVE_SKILL listeners are told about the removal, with an empty message, before the
            // instance leaves the storage.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(
                      instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }

        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);

        // The player gets the yellow translated message only when something was removed; for
        // example, removing 3 skills passes 3 as the message argument.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount)
                      .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }

    /**
     * Legacy method for displaying requirements.
     *
     * @return List of requirement descriptions for UI display
     */
    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> requirements = new ArrayList<>();

        // Returns an empty list when the entity has no existence storage.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return requirements;
        }

        double currentEP = existence.getEP();
        // This threshold is read from the CompleteReturner config, the same value that
        // getEvolutionProgress uses, and both labels below print it.
        double epReq = ConfigRegistry.getConfig(CharlesDarwinConfig.class).CompleteReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= epReq;

        // Color shows completion status
        if (hasEnoughEP) {
            // Both numbers are rounded to whole values. Current EP is printed without grouping,
            // and the requirement with the default locale's grouping. For example, 12345.6 EP
            // against 50000 reads "EP: 12346 / 50,000" in yellow; at or above the requirement the
            // line turns green and ends with "(Ready!)".
            requirements.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq) + " (Ready!)")
                      .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            requirements.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq))
                      .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return requirements;
    }
}
