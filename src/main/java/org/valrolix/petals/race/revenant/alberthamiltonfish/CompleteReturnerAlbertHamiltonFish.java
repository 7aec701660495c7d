/*
 * Defines the complete returner stage of the Albert Hamilton Fish line and carries out the
 * one-time changes that follow reaching it. On the server, onTick checks the branch-usage
 * capability flag. While the flag is set, removeNonUniqueSkills strips learned skills outside the
 * unique, ultimate and intrinsic groups, and the base lunatic behavior skill drops its HP bonus.
 * The flag is then cleared and the cleared value sent to the client. The branch requirement in
 * getEvolutionRequirements reads that same flag, so once onTick has processed it the requirement
 * reads 0 until the flag is set again. EP progress and its rendered text both use the
 * CompleteReturner epRequirement.
 */
package org.valrolix.petals.race.revenant.alberthamiltonfish;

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

import org.valrolix.petals.ability.skill.unique.LunaticBehaviorSkill;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.AlbertHamiltonFishConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerAlbertHamiltonFish extends AlbertHamiltonFishRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).CompleteReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Builds a new list instead of extending the inherited one, so lunatic behavior itself is
        // no longer listed; only its perfect variant and the three common skills are.
        List<TensuraSkill> list = new ArrayList<>();
        list.add(CommonSkills.SELF_REGENERATION.get());
        list.add(ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        list.add(ResistanceSkills.PAIN_RESISTANCE.get());
        list.add(AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ALBERT_HAMILTON_FISH));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.ALBER_HAMILTON_FISH));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        // A missing existence storage gives zero progress instead of failing on the EP read.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return 0.0f;
        }
        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).CompleteReturner.epRequirement;
        // Example: 20000 EP against a requirement of 80000 gives 25.0, and any EP past the
        // requirement is capped at 100 on the next line.
        double percentage = (currentEP / epReq) * 100.0;
        return (float) Math.min(percentage, 100.0);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Two requirements, each weighted 1: the branch flag and the lunatic behavior ability. EP
        // is not part of this map; it appears only in getEvolutionProgress and the rendered text.
        return Map.of(
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance inst, LivingEntity ent) {
                        // Reads the flag that onTick clears, so this returns 1 only until onTick
                        // has processed it. Non-players always score 0.
                        if (ent instanceof Player player) {
                            return BranchUsageCapability.getFrom(player)
                                    .map(cap -> cap.hasUsedBranch())
                                    .orElse(false) ? 1.0f : 0.0f;
                        }
                        return 0.0f;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance inst, LivingEntity ent) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1.0f,
                new EvolutionRequirement.AbilityRequirement(AllSkills.LUNATIC_BEHAVIOR.get(), true), 1f
        );
    }

    @Override
    public double getAuraEvolutionReward() {
        return 70000D;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000D;
    }

    @Override
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        // Only logs the call along with its side; activating the ability has no other effect at
        // this stage.
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", entity.getName().getString(), entity.level().isClientSide ? "CLIENT" : "SERVER");
    }

    @Override
    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
        // Skill removal and the capability change run only on the logical server and only for
        // players, so a client never edits its own skill list here.
        if (!(entity instanceof ServerPlayer serverPlayer) || entity.level().isClientSide) return;

        // The branch flag is consumed once: apply the evolution changes, then clear and sync it
        BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
            if (cap.hasUsedBranch()) {
                LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");

                // Skills are stripped before the flag is cleared. If something throws part-way
                // through, the flag stays set and the whole block runs again on the next tick.
                removeNonUniqueSkills(serverPlayer);

                // Only the base lunatic behavior skill is touched, and only when its skill object
                // is a LunaticBehaviorSkill; a player without that skill simply skips this step.
                SkillAPI.getSkillsFrom(serverPlayer)
                        .getSkill(AllSkills.LUNATIC_BEHAVIOR.get())
                        .ifPresent(baseInstance -> {
                            ManasSkill skill = baseInstance.getSkill();
                            if (skill instanceof LunaticBehaviorSkill baseSkill) {
                                baseSkill.removeHpBonusOnDeath(baseInstance, serverPlayer);
                            }
                        });

                cap.setUsedBranch(false);
                // Sends the cleared value so the client's copy of the flag, which the requirement
                // checks read, matches the server.
                PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
            }
        });
    }

    /**
     * Walks the learned skills with an explicit iterator so entries can be dropped mid-loop
     * through iterator.remove. Removing them from the collection inside a for-each loop would
     * break the iteration.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());

        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();

        // The current race is resolved once before the loop. If the player has none, no skill
        // counts as intrinsic, and every skill that is neither unique nor ultimate is removed.
        ManasRace race = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);
        int removedCount = 0;

        LOGGER.info("DEBUG: Iterating through {} learned skills", storage.getLearnedSkills().size());

        while (iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();

            // Skill instances that are not Tensura skill instances are always kept.
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }

            String registryName = tensuraInstance.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking skill: {}", registryName);

            // Skill categories are told apart by the package of the skill class
            String skillClassName = tensuraInstance.getSkill().getClass().getName();

            // Example: a skill class under a .skill.unique. package is kept, and one under
            // .skill.resist. is removed. One under any other package is removed unless the race
            // reports it as intrinsic.
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") ||
                    skillClassName.contains(".skill.ultimate.");

            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);

            boolean isResistance = skillClassName.contains(".skill.resist.");

            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", registryName);
                continue;
            }

            // Resistance skills skip the intrinsic check entirely, so they are removed even if the
            // race would report them as intrinsic.
            if (!isResistance) {
                if (race != null && race.isIntrinsicSkill(
                        RaceAPI.getRaceFrom(player).getRace().orElse(null),
                        player,
                        tensuraInstance.getSkill())) {
                    LOGGER.info("DEBUG: Keeping intrinsic skill: {}", registryName);
                    continue;
                }
            }

            LOGGER.info("DEBUG: Removing skill: {}", registryName);

            // Fires the skill removal event with an empty message before the entry is dropped from
            // the learned list.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(
                    instance,
                    player,
                    io.github.manasmods.manascore.network.api.util.Changeable.of(
                            net.minecraft.network.chat.Component.empty()
                    )
            );

            iterator.remove();
            removedCount++;
        }

        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);

        // The player gets a message only when at least one skill was removed, with the count
        // passed as the translation argument.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);

            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return list;
        }

        double currentEP = existence.getEP();
        // The configured requirement that progress uses, and the one shown in the text.
        double requiredEP = ConfigRegistry.getConfig(AlbertHamiltonFishConfig.class).CompleteReturner.epRequirement;

        boolean hasEnoughEP = currentEP >= requiredEP;

        if (hasEnoughEP) {
            // Current EP is rounded with no grouping, while the requirement gets the default
            // locale's grouping separators. For example, 1500.4 against 1200000 shows as 1500 /
            // 1,200,000 in an English locale.
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) +
                            " / " + String.format("%,.0f", requiredEP) + " (Ready!)")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) +
                            " / " + String.format("%,.0f", requiredEP))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return list;
    }
}
