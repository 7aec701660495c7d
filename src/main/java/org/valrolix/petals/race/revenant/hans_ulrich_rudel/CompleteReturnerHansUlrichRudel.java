/*
 * Defines the second stage of the Returner chain, reached from HansUlrichRudelRace and leading to
 * HighReturnerHansUlrichRudel. High and Divine extend this class, so they carry its tick cleanup,
 * ability hook and Perfect Phoenix intrinsic skill unless they override them. Evolving onward is
 * listed as needing a used Branch of Reincarnation and the Phoenix skill. The progress value and
 * the legacy requirement text, by contrast, measure EP against the CompleteReturner config entry.
 * The branch-usage capability flag is shared state: the base race needs it set to evolve here, and
 * the first server tick in this race consumes it by stripping common skills, clearing the flag and
 * syncing the cleared value to the client.
 */
package org.valrolix.petals.race.revenant.hans_ulrich_rudel;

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
import org.valrolix.petals.config.race.HansUlrichRudelConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

/** Evolution path for Hans Ulrich Rudel in the Returners branch. */
public class CompleteReturnerHansUlrichRudel extends HansUlrichRudelRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Each stage reads its own entry of the shared HansUlrichRudelConfig, and each subclass
        // overrides this so it does not inherit the CompleteReturner entry.
        return ConfigRegistry.getConfig(HansUlrichRudelConfig.class).CompleteReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        // HighReturnerHansUlrichRudel does not override this, so it also offers Perfect Phoenix;
        // DivineReturnerHansUlrichRudel replaces the list with its own.
        list.add(AllSkills.PERFECT_PHOENIX_SKILL.get());
        return list;
    }
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        // Returns a single target, looked up in the race registry on each call rather than cached.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HANS_ULRICH_RUDEL));
        return list;
    }
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance race, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HANS_ULRICH_RUDEL));
        return list;
    }

    // Evolution progress = (currentEP / requiredEP) * 100
    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // An entity with no existence storage has no EP to measure, so progress is reported as
        // zero.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return 0.0f;
        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(HansUlrichRudelConfig.class).CompleteReturner.epRequirement;
        // Example: 250,000 EP against a requirement of 1,000,000 gives 25.0, and 1,500,000 EP
        // gives 150.0, which is then capped at 100. A requirement of 0 gives infinity (capped to
        // 100) for positive EP and NaN for zero EP, since Math.min passes NaN through.
        double percentage = (currentEP / epReq) * 100.0;
        return (float) Math.min(percentage, 100.0);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance race, LivingEntity entity) {
        // Map.of builds an immutable two-entry map. The two keys are distinct objects, so the
        // duplicate-key check in Map.of cannot fail here.
        return Map.of(
                // Branch of Reincarnation requirement
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance race, LivingEntity entity) {
                        // Gives 1.0 only for a player whose branch capability is present and
                        // flagged as used; non-players and players without the capability stay at
                        // 0.0. onTick clears this same flag on the first server tick in this race,
                        // and after that this reads 0.0 until the flag is set again.
                        return entity instanceof Player player
                                ? BranchUsageCapability.getFrom(player)
                                .map(c -> c.hasUsedBranch() ? 1.0f : 0.0f)
                                .orElse(0.0f)
                                : 0.0f;
                    }
                    @Override
                    public Component getRequirementComponent(ManasRaceInstance race, LivingEntity entity) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1.0f,

                // Phoenix skill requirement
                new EvolutionRequirement.AbilityRequirement(AllSkills.PHOENIX_SKILL.get(), true), 1.0f
        );
    }

    @Override
    public double getAuraEvolutionReward() {
        // These amounts are fixed. HighReturnerHansUlrichRudel repeats the same numbers in its own
        // overrides, so changing them here does not change them for High or Divine.
        return 70000;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000;
    }

    // Only logs the call and the side it ran on
    @Override
    public void onActivateAbility(ManasRaceInstance race, LivingEntity player) {
        // High and Divine inherit this logging-only activation unchanged.
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})",
                player.getName().getString(),
                player.level().isClientSide ? "CLIENT" : "SERVER");
    }

    @Override
    public void onTick(ManasRaceInstance race, LivingEntity livingEntity) {
        // Check if we need to do evolution cleanup
        if (livingEntity instanceof ServerPlayer player && !livingEntity.level().isClientSide) {
            // The cleanup, the flag reset and the client sync all run inside this one branch.
            // Clearing the flag is what limits the stripping to once per time the flag is set;
            // without the reset, the skills would be removed again on every tick.
            BranchUsageCapability.getFrom(player).ifPresent(cap -> {
                if (cap.hasUsedBranch()) {
                    // First tick after evolution - now do the cleanup
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");
                    removeNonUniqueSkills(player);

                    // Reset the flag
                    cap.setUsedBranch(false);
                    // Sends the cleared value to the player's client so that its copy of the flag
                    // matches the server's.
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), player);
                }
            });
        }
    }


    /**
     * Removes each learned Tensura skill that is neither classed as unique, ultimate or resist by
     * its class's package path nor intrinsic to the player's current race. Skills that are not
     * TensuraSkillInstance are kept. Each removal fires the REMOVE_SKILL event before the entry is
     * dropped, and the player gets a yellow chat message with the count only when at least one
     * skill was removed.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting learned skill removal for player: {}", player.getName().getString());

        // Get all learned skills
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // Removal goes through this iterator, the supported way to delete entries while iterating.
        // Removing through the collection itself inside the loop would, for standard collections,
        // throw ConcurrentModificationException.
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();

        // Get current race for checking
        ManasRace race = RaceAPI.getRaceFrom(player).getRace()
                .map(ManasRaceInstance::getRace)
                .orElse(null);

        // Keep track of how many skills were removed
        int removedCount = 0;
        LOGGER.info("DEBUG: Iterating through {} learned skills", storage.getLearnedSkills().size());

        while (iterator.hasNext()) {
            ManasSkillInstance skill = iterator.next();

            // Check if it's a Tensura skill
            if (!(skill instanceof TensuraSkillInstance tensuraSkill)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }

            String skillName = tensuraSkill.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking learned skill: {}", skillName);

            // Check skill type using package path
            String className = tensuraSkill.getSkill().getClass().getName();
            // The match is on the implementing class's fully qualified name, not the registry
            // name. A class in a package containing ".skill.unique." is kept, while the same skill
            // in any other package would be removed. A name containing ".skill.resist." fails this
            // test but is kept by the resist check below.
            boolean isUniqueOrUltimate = className.contains(".skill.unique.") ||
                                         className.contains(".skill.ultimate.");
            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", className, isUniqueOrUltimate);
            boolean isResistSkill = className.contains(".skill.resist.");

            // Keep skills with Unique or Ultimate type or resist skills
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate learned skill: {}", skillName);
                continue;
            } else if(isResistSkill) {
                LOGGER.info("DEBUG: Keeping resist skill: {}", skillName);
                continue;
            }

            // Keep intrinsic skills of the current race
            if (race != null && race.isIntrinsicSkill(
                    RaceAPI.getRaceFrom(player).getRace().orElse(null), player, tensuraSkill.getSkill())) {
                // This branch is reached only with a non-null race. When the player has no race
                // instance, the check above is false and every remaining Tensura skill falls
                // through to removal.
                LOGGER.info("DEBUG: Keeping intrinsic learned skill: {}", skillName);
                continue;
            }

            // Remove this common skill
            LOGGER.info("DEBUG: Removing learned skill: {}", skillName);
            // Invoked for each skill before it is dropped from the iteration, with an empty
            // component wrapped in Changeable as the message.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(skill, player, Changeable.of(Component.empty()));

            // Remove from the storage
            iterator.remove();
            removedCount++;
        }

        LOGGER.info("DEBUG: Learned skill removal complete. Skills removed: {}", removedCount);

        // When the count is zero, the player is sent nothing and only a log line is written.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common learned skills", removedCount);

            // Notify the player
            player.sendSystemMessage(
                    Component.translatable("petals.evolution.skills_lost", removedCount)
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW))
            );
        } else {
            LOGGER.info("DEBUG: No learned skills were removed");
        }
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> currentReqs = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Returns an empty list, not null, when there is no existence storage.
        if (existence == null) return currentReqs;

        double currentEP = existence.getEP();
        // The comparison uses the unrounded value, so with 1,000,000 required, 999,999.6 EP
        // prints as 1000000 but still shows yellow.
        double epReq = ConfigRegistry.getConfig(HansUlrichRudelConfig.class).CompleteReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= epReq;

        // Current EP prints without grouping and required EP with grouping. In an English locale,
        // 1234567.8 against 1500000 shows as "EP: 1234568 / 1,500,000".
        if (hasEnoughEP) {
            currentReqs.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq) + " (Ready!)").setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            currentReqs.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq)).setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }
        return currentReqs;
    }
}
