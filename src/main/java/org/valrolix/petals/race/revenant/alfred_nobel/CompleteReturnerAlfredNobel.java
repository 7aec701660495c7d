/*
 * Defines the second stage of the Alfred Nobel chain, between the base race and High Returner,
 * with Perfect Price of Progress as its learnable skill. Progress compares EP against this stage's
 * own configured requirement, while the requirements map lists branch use and a mastered Price of
 * Progress. On each server tick, onTick watches the branch flag; when it is set, it strips the
 * player's non-unique skills, clears the flag and sends a sync packet. This class is also the
 * parent of the later stages, which inherit this tick handling.
 */
package org.valrolix.petals.race.revenant.alfred_nobel;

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

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.AlfredNobelConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class CompleteReturnerAlfredNobel extends AlfredNobelRace {
    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Settings come from the CompleteReturner section.
        return ConfigRegistry.getConfig(AlfredNobelConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>();
        // This replaces the base race's Price of Progress entry rather than adding to it.
        skills.add(AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        return skills;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> nextEvolutions = new ArrayList<>();
        // High Returner is the only forward step.
        nextEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ALFRED_NOBEL));
        return nextEvolutions;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        // The base race is the only predecessor.
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.ALFRED_NOBEL));
        return previousEvolutions;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace evolution) {
        // Without existence storage, progress is zero.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return 0.0F;
        } else {
            double currentEP = existence.getEP();
            // Uses this stage's own requirement, whereas High Returner measures against the next
            // stage's requirement.
            double epReq = ConfigRegistry.getConfig(AlfredNobelConfig.class).CompleteReturner.epRequirement;
            // For example, 40,000 EP against 80,000 gives 50.0. Anything at or above the
            // requirement is capped to 100.0.
            double percentage = currentEP / epReq * 100.0;
            return (float) Math.min(percentage, 100.0);
        }
    }

    /**
     * Builds an immutable two-entry map, each entry weighted 1.0. Map.of does not keep order, and
     * it would throw if both keys were equal, which these distinct objects are not.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return Map.of(
            new EvolutionRequirement() {
                public float getProgress(ManasRaceInstance instance, LivingEntity livingEntity) {
                    // Returns 1.0 only for a player whose branch flag is set. Non-players and
                    // players without the capability get 0.0.
                    return livingEntity instanceof Player player
                        ? BranchUsageCapability.getFrom(player)
                            .map(BranchUsageCapability::hasUsedBranch)
                            .orElse(false) ? 1.0F : 0.0F
                        : 0.0F;
                }

                public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity livingEntity) {
                    // This is a bare translation key with no arguments, so the text does not show
                    // any progress.
                    return Component.translatable("petals.evolution_menu.branch_requirement");
                }
            },
            1.0F,
            new EvolutionRequirement.AbilityRequirement(AllSkills.PRICE_OF_PROGRESS.get(), true),
            1.0F
        );
    }

    /**
     * On the server, once the branch has been used, removes the player's
     * non-unique skills, clears the {@code usedBranch} flag and syncs it to
     * the client.
     */
    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
        // Runs only for a server player on the logical server, so skill removal and the packet
        // send happen in one place.
        if (entity instanceof ServerPlayer player) {
            if (!entity.level().isClientSide) {
                BranchUsageCapability.getFrom(player).ifPresent(cap -> {
                    // When the flag is not set, nothing happens, so the usual per-tick cost is
                    // just the capability lookup.
                    if (!cap.hasUsedBranch()) return;
                    // Skills are removed before the flag is cleared. Clearing the flag stops the
                    // next tick from repeating the removal, and the packet updates the client's
                    // copy of the flag.
                    removeNonUniqueSkills(player);
                    cap.setUsedBranch(false);
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), player);
                });
            }
        }
    }

    /**
     * Strip every TensuraSkillInstance the player owns whose class is NOT in a
     * {@code .skill.unique.*} or {@code .skill.ultimate.*} package. Skills that
     * are intrinsic to the player's current race are kept, unless they are
     * resistances ({@code .skill.resist.*}).
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // Entries are deleted through this iterator while the loop walks the collection.
        Iterator iterator = storage.getLearnedSkills().iterator();
        // Is null when the player has no race instance, and then the intrinsic-skill exemption
        // below never applies.
        ManasRace race = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);
        while (iterator.hasNext()) {
            ManasSkillInstance skillInstance = (ManasSkillInstance) iterator.next();
            // Skill instances that are not Tensura instances are left in place.
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                String skillClassName = tensuraInstance.getSkill().getClass().getName();
                // Classification goes by the package path of the skill's class name. For example,
                // a class under a ".skill.unique." package is kept.
                boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") || skillClassName.contains(".skill.ultimate.");
                if (isUniqueOrUltimate) continue;
                boolean isResistance = skillClassName.contains(".skill.resist.");
                // Resistances are removed even when they are intrinsic to the race. Other skills
                // intrinsic to the current race are kept.
                if (!isResistance && race != null && race.isIntrinsicSkill(RaceAPI.getRaceFrom(player).getRace().orElse(null), (LivingEntity) player, tensuraInstance.getSkill())) continue;
                // Fires the removal event with an empty message before dropping the entry from
                // storage.
                SkillEvents.REMOVE_SKILL.invoker().removeSkill(skillInstance, (LivingEntity) player, Changeable.of(Component.empty()));
                iterator.remove();
            }
        }
    }
}
