/*
 * Defines the Pol Pot returner stage between POL_POT and HIGH_RETURNER_POL_POT, with Perfect Fruit
 * of Corruption as its intrinsic skill. Evolution progress is based on EP against the
 * CompleteReturner threshold. The requirement map instead lists the branch flag and the Fruit of
 * Corruption ability. On each server tick with the branch flag set, onTick removes every common
 * skill, then clears the flag and syncs it to the client, so the removal runs once each time the
 * flag is set. HighReturnerPolPot and DivineReturnerPolPot extend this class and do not override
 * onTick, so they keep this behavior.
 */
package org.valrolix.petals.race.revenant.pol_pot;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.PolPotConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerPolPot extends PolPotRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Returns the CompleteReturner entry of the registered PolPotConfig; each subclass returns
        // its own entry.
        return ConfigRegistry.getConfig(PolPotConfig.class).CompleteReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Add intrinsic skills for this race
        List<TensuraSkill> skills = new ArrayList<>();
        // A new single-entry list on each call. HighReturnerPolPot does not override this method,
        // so it inherits the same intrinsic skill.
        skills.add(AllSkills.PERFECT_FRUIT_OF_CORRUPTION_SKILL.get());
        return skills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Define what this race can evolve into
        List<ManasRace> eligibleRaces = new ArrayList<>();
        // The only way forward from this stage is the High Returner form.
        eligibleRaces.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_POL_POT));
        return eligibleRaces;
    }

    /**
     * Lists POL_POT as the only race that evolves into this one; both subclasses override it with
     * their own predecessor.
     */
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance holder, LivingEntity livingEntity) {
        // Define what races can evolve into this race
        List<ManasRace> eligibleRaces = new ArrayList<>();
        eligibleRaces.add(RaceAPI.getRaceRegistry().get(AllRaces.POL_POT));
        return eligibleRaces;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace nextEvolution) {
        // An entity without existence storage gets 0 progress instead of failing.
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);

        if (existence == null) return 0.0f;

        // Get current EP and requirement
        double currentEP = existence.getEP();
        // Example: 50,000 EP against a requirement of 200,000 gives 25.0, and 300,000 EP gives
        // 150, capped to 100. A requirement of 0 gives infinity, capped to 100, or NaN when EP is
        // also 0.
        double requiredEP = ConfigRegistry.getConfig(PolPotConfig.class).CompleteReturner.epRequirement;

        // Calculate percentage
        double percentage = (currentEP / requiredEP) * 100.0;

        // Cap at 100%
        return (float) Math.min(percentage, 100.0);
    }

    /**
     * Unlike getEvolutionProgress, which looks only at EP, this map lists the branch flag and the
     * Fruit of Corruption ability, each with weight 1.0.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Track both requirements: Branch usage and Fruit of Corruption skill
        return Map.of(
                // Branch requirement
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                        if (!(entity instanceof Player player)) return 0.0f;
                        // A player without the capability counts as not having used the branch.
                        boolean hasUsedBranch = BranchUsageCapability.getFrom(player)
                                .map(BranchUsageCapability::hasUsedBranch)
                                .orElse(false);
                        return hasUsedBranch ? 1.0f : 0.0f;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1.0f,
                // Skill requirement
                new EvolutionRequirement.AbilityRequirement(AllSkills.FRUIT_OF_CORRUPTION_SKILL.get(), true), 1.0f
        );
    }

    /**
     * Fixed reward with no config lookup. HighReturnerPolPot overrides it with the same 70000.
     */
    public double getAuraEvolutionReward() {
        return 70000.0;
    }

    public double getManaEvolutionReward() {
        return 30000.0;
    }

    /**
     * Only logs the entity name and which side made the call; it has no effect on game state.
     */
    public void onActivateAbility(ManasRaceInstance hInstance, LivingEntity livingEntity) {
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", livingEntity.getName().getString(), livingEntity.level().isClientSide ? "CLIENT" : "SERVER");
    }

    /**
     * Works only for server players. The branch flag doubles as a one-shot trigger, so skill
     * removal happens on the first tick after the flag is set and not again.
     */
    public void onTick(ManasRaceInstance hInstance, LivingEntity livingEntity) {
        if (livingEntity instanceof ServerPlayer serverPlayer) {
            if(!livingEntity.level().isClientSide){
                BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
                    if (cap.hasUsedBranch()) {
                        LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");

                        // Removal runs before the flag is cleared. Clearing it stops the next tick
                        // from repeating the removal, and the packet keeps the client's copy of
                        // the flag in step.
                        removeNonUniqueSkills(serverPlayer);

                        // Reset the flag
                        cap.setUsedBranch(false);
                        // Sync to client
                        PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
                    }
                });
            }
        }
    }

    /**
     * Keeps non-Tensura skills, skills whose class name marks them Unique or Ultimate, and
     * non-resistance skills that the current race reports as intrinsic. Every other learned
     * Tensura skill is removed, and the player is told the count if it is above zero.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());
        var skills = SkillAPI.getSkillsFrom(player);
        var iterator = skills.getLearnedSkills().iterator();
        // When the player has no race, currentRace is null and the intrinsic check is skipped, so
        // every non-Unique, non-Ultimate Tensura skill is removed.
        ManasRace currentRace = RaceAPI.getRaceFrom(player).getRace()
                .map(ManasRaceInstance::getRace)
                .orElse(null);

        int removedCount = 0;
        LOGGER.info("DEBUG: Iterating through {} learned skills", skills.getLearnedSkills().size());

        while (iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();

            if (!(instance instanceof TensuraSkillInstance tensuraSkill)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }

            String skillId = tensuraSkill.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking skill: {}", skillId);

            // Check if skill is Unique or Ultimate by checking package
            String skillClassName = tensuraSkill.getSkill().getClass().getName();
            // Classification uses the fully qualified class name. A skill class in a package
            // containing .skill.unique. is kept, while one in a package named otherwise counts as
            // common, whatever its rank in the game.
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") ||
                    skillClassName.contains(".skill.ultimate.");

            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);

            // Check if skill is a resistance skill
            boolean isResistance = skillClassName.contains(".skill.resist.");

            // Skip if Unique or Ultimate
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", skillId);
                continue;
            }

            // Skip if intrinsic to current race (resistance skills are never kept as intrinsic)
            if (!isResistance && currentRace != null) {
                // Receives the player's current race instance, or null if none is present.
                boolean isIntrinsic = currentRace.isIntrinsicSkill(
                        RaceAPI.getRaceFrom(player).getRace().orElse(null),
                        player,
                        tensuraSkill.getSkill()
                );
                if (isIntrinsic) {
                    LOGGER.info("DEBUG: Keeping intrinsic skill: {}", skillId);
                    continue;
                }
            }

            // Remove this common skill
            LOGGER.info("DEBUG: Removing skill: {}", skillId);
            // The removal event fires first, with an empty message component. Removing through the
            // iterator afterwards keeps the loop's traversal of the learned collection valid.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }

        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);

        // Send message to player
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);
            // The removed count is passed as the translation argument. No message is sent when
            // nothing was removed.
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> tooltip = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);

        if (existence == null) return tooltip;

        // Display EP requirement with progress
        double currentEP = existence.getEP();
        // This threshold is the PolPotConfig value that progress uses, and both labels below show
        // it. %.0f rounds, so EP just below it can print as equal without "Ready!".
        double requiredEP = ConfigRegistry.getConfig(PolPotConfig.class).CompleteReturner.epRequirement;
        // Uses >=, so EP exactly at the threshold counts as Ready.
        boolean hasEnoughEP = currentEP >= requiredEP;

        // Show progress with color coding
        if (hasEnoughEP) {
            // Only the requirement uses %, grouping. For example, current EP 1234567 prints
            // without separators while a 1,500,000 requirement prints with them in a locale that
            // uses commas.
            tooltip.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", requiredEP) + " (Ready!)")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            tooltip.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return tooltip;
    }
}
