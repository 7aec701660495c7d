/*
 * Defines the second stage of the Jean-Henri Fabre race line, reached from the base race and
 * leading to the High Returner, with its config defaults, intrinsic skill offer and evolution
 * rewards. Its evolution requirements pair a branch-usage flag kept in a player capability with an
 * ability requirement on The Watcher, while its progress bar is an EP ratio against the configured
 * CompleteReturner threshold. On the server, each tick checks that same flag; when it is set, the
 * tick strips every learned Tensura skill that is neither unique, ultimate nor intrinsic, clears
 * the flag and syncs it to the client. The High and Divine Returner classes extend this one and so
 * inherit that tick handling.
 */
package org.valrolix.petals.race.revenant.jeanhenrifabre;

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
import org.valrolix.petals.config.race.JeanHenriFabreConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerJeanHenriFabre extends JeanHenriFabreRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(JeanHenriFabreConfig.class).CompleteReturner;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        // Replaces the base race's offer of Analytical Appraisal and The Watcher with only Perfect
        // the Watcher; High Returner does not override this, so it offers the same list.
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.PERFECT_THE_WATCHER_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        // A new list is built on every call, so a caller changing it affects nothing stored here.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_JEAN_HENRI_FABRE));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.JEAN_HENRI_FABRE));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance manasRaceInstance, LivingEntity entity, ManasRace targetRace) {
        // Get existence data to check EP
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Entities without existence data report no progress instead of failing.
        if (existence == null) return 0.0f;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(JeanHenriFabreConfig.class).CompleteReturner.epRequirement;

        // Return percentage based on current EP vs required EP
        double percentage = (currentEP / epReq) * 100.0;
        // For example, 25,000 EP against a 50,000 requirement gives 50.0, and 80,000 EP gives 160,
        // which is capped to 100. A zero requirement makes the ratio Infinity, capped to 100, or
        // NaN when EP is also zero.
        return (float) Math.min(percentage, 100.0); // Simple percentage calculation
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        // Map.of builds an immutable map and throws on duplicate keys; the two requirements here
        // are distinct objects, each mapped to 1.0.
        return Map.of(
                // Base Jean-Henri Fabre branch requirement
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                        // Non-players, players without the capability and players whose flag is
                        // unset all score 0.0; only a present, set flag scores 1.0.
                        return entity instanceof Player player ?
                                BranchUsageCapability.getFrom(player)
                                        .map(BranchUsageCapability::hasUsedBranch)
                                        .orElse(false) ? 1.0f : 0.0f : 0.0f;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1.0f,

                // Unique skill requirement
                new EvolutionRequirement.AbilityRequirement(AllSkills.THE_WATCHER.get(), true), 1.0f
        );
    }

    @Override
    public double getAuraEvolutionReward() {
        return 70000.0;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000.0;
    }

    public void onActivateAbility(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        // Only logs the entity's name and whether the call ran on the client or the server; it
        // changes no game state.
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", entity.getName().getString(), entity.level().isClientSide ? "CLIENT" : "SERVER");
    }
    
    @Override
    public void onTick(ManasRaceInstance manasRaceInstance, LivingEntity entity) {
        // Skill removal and the sync packet are server work, and the packet needs a ServerPlayer,
        // so both the type check and the side check are required.
        if (entity instanceof ServerPlayer player && !entity.level().isClientSide) {
            // This will run once after upgrading:
            // - Deleting common skills
            // - Removing used skill usage
            BranchUsageCapability.getFrom(player).ifPresent(cap -> {
                // The flag read by the branch requirement doubles as a trigger here. Because it is
                // cleared right after the purge, the purge runs once each time the flag is set,
                // and it also fires for High and Divine Returners, which inherit this method.
                if (cap.hasUsedBranch()) {
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");
                    removeNonUniqueSkills(player);
                    // Clearing the flag stops the purge from repeating on the next tick; the
                    // packet below sets the client's copy to false as well, so checks made there
                    // agree with the server.
                    cap.setUsedBranch(false);
                    // Sync the reset state to client
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), player);
                }
            });
        }
    }
    
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // An explicit iterator is used so entries can be dropped mid-loop with iterator.remove,
        // which a for-each loop over the same collection cannot do.
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();
        // The race is read after evolution, so intrinsic checks use the player's current race; if
        // no race is set it is null, and then no skill is kept as intrinsic.
        ManasRace race = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);
        int removedCount = 0;
        
        LOGGER.info("DEBUG: Iterating through {} learned skills", storage.getLearnedSkills().size());
        while(iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();
            // Skill instances that are not Tensura instances are never removed.
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }
            
            String registryName = tensuraInstance.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking skill: {}", registryName);
            
            // Check if skill class is from unique or ultimate package
            String skillClassName = tensuraInstance.getSkill().getClass().getName();
            // Classification uses the skill class's package path, not its registry name: for
            // example, a class under a .skill.unique. package is kept whatever it is registered
            // as.
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") || skillClassName.contains(".skill.ultimate.");
            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);
            
            // Resistance skills are never kept as intrinsic skills
            boolean isResistance = skillClassName.contains(".skill.resist.");
            
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", registryName);
                continue;
            }
            // Unique and ultimate skills were already kept above. Resistance skills skip the
            // intrinsic check and are removed even when the race lists them as intrinsic.
            if (!isResistance && race != null && race.isIntrinsicSkill(RaceAPI.getRaceFrom(player).getRace().orElse(null), player, tensuraInstance.getSkill())) {
                LOGGER.info("DEBUG: Keeping intrinsic skill: {}", registryName);
                continue;
            }
            LOGGER.info("DEBUG: Removing skill: {}", registryName);
            // The removal event fires while the instance is still in storage; the iterator removes
            // it only after that, and the empty component is passed as the changeable message.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }
        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);
            // The count fills the translation's argument; for example, 3 removed skills passes 3.
            // No message is sent when nothing was removed.
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount).setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }


    @Override
    @Deprecated
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity){
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Without existence data the list is empty, so nothing is rendered.
        if (existence == null) return list;

        double currentEP = existence.getEP();
        // This threshold comes from the config and is shown in both messages. %.0f prints EP as
        // a whole number, e.g. 1234.6 as 1235.
        double epReq = ConfigRegistry.getConfig(JeanHenriFabreConfig.class).CompleteReturner.epRequirement;
        // Reaching exactly the threshold counts as ready.
        boolean hasEnoughEP = currentEP >= epReq;

        if (hasEnoughEP) {
            // The required EP uses %,.0f, which adds grouping separators (for example, 50000 shows
            // as 50,000 in an English locale), while the current EP is printed without them.
            list.add(Component.literal(
                            "EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq) + " (Ready!)")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.literal(
                            "EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", epReq))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }
        return list;
    }
}
