/*
 * A revenant race stage that takes its defaults from the CompleteReturner config section, grants
 * Perfect Arms of Thievery as its intrinsic skill, and leads from Ishikawa Goemon to High
 * Returner. Its progress is the holder's EP as a percentage of the configured epRequirement, while
 * its requirement map asks for the branch-usage flag plus the Arms of Thievery ability. On each
 * server tick it checks the player's BranchUsageCapability. When the flag is set it strips common
 * skills once, clears the flag and sends the cleared value to that player's client, so the work
 * happens on the first tick after the flag is raised.
 */
package org.valrolix.petals.race.revenant.ishikawagoemon;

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
import org.valrolix.petals.config.race.IshikawaGoemonConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerIshikawaGoemon extends IshikawaGoemonRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Defaults come from the CompleteReturner section; each subclass overrides this with its
        // own section.
        return ConfigRegistry.getConfig(IshikawaGoemonConfig.class).CompleteReturner;
    }
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // A new list is built on every call, so callers may change it without affecting the race.
        List<TensuraSkill> list = new ArrayList<>();
        list.add(AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ISHIKAWA_GOEMON));
        return list;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity player) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.ISHIKAWA_GOEMON));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance raceInstance, LivingEntity entity, ManasRace manasRace) {
        // Entities with no existence storage report no progress instead of failing on the EP read.
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) {
            return 0.0F;
        }

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(IshikawaGoemonConfig.class).CompleteReturner.epRequirement;
        // EP over the requirement, scaled to percent: 50,000 EP against 200,000 gives 25.0.
        // Anything at or past the requirement is capped at 100. With an epRequirement of 0, any
        // positive EP divides to infinity and is capped to 100.
        double percentage = (currentEP / epReq) * 100.0D;
        return (float) Math.min(percentage, 100.0D);
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Two distinct requirement objects are given a weight of 1.0 each, so Map.of never sees
        // duplicate keys. The first is defined inline and the second is the stock ability
        // requirement for Arms of Thievery.
        return Map.of(
                new EvolutionRequirement() {
                    public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                        // Only players carry the branch capability, so any other entity stays at
                        // 0. A player with no capability attached also counts as 0 through
                        // orElse(false).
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
                new EvolutionRequirement.AbilityRequirement(AllSkills.ARMS_OF_THIEVERY.get(), true), 1.0F
        );
    }

    /**
     * Fixed aura reward for evolving into this stage; HighReturner repeats the same value.
     */
    public double getAuraEvolutionReward() {
        return 70000.0D;
    }

    public double getManaEvolutionReward() {
        return 30000.0D;
    }

    public void onActivateAbility(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Only logs the name and side; activating the race ability has no other effect here.
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", livingEntity.getName().getString(), livingEntity.level().isClientSide ? "CLIENT" : "SERVER");
    }

    public void onTick(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Runs only for a ServerPlayer on a server level, so skill removal and the sync packet are
        // never attempted on the client.
        if (livingEntity instanceof ServerPlayer serverPlayer && !livingEntity.level().isClientSide) {
            BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
                if (cap.hasUsedBranch()) {
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");
                    // The order matters: skills are stripped first, then the flag is cleared so
                    // later ticks skip this block. The false value is then sent so the client's
                    // copy of the flag matches the server.
                    removeNonUniqueSkills(serverPlayer);
                    cap.setUsedBranch(false);
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
                }
            });
        }
    }

    // Removes every learned skill except unique/ultimate ones and non-resistance intrinsic skills of the current race
    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // Entries are dropped through this iterator rather than through the collection, which lets
        // the loop delete while it walks.
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();

        // The race is resolved once, before the loop. If the player has no race instance it is
        // null, the intrinsic check below is skipped, and every Tensura skill that is not unique
        // or ultimate is removed.
        ManasRace race = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);

        int removedCount = 0;
        LOGGER.info("DEBUG: Iterating through {} learned skills", storage.getLearnedSkills().size());

        while(iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();
            // Skills that are not TensuraSkillInstance are always kept, because the checks below
            // need the Tensura skill object.
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }

            String registryName = tensuraInstance.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking skill: {}", registryName);

            String skillClassName = tensuraInstance.getSkill().getClass().getName();
            // Classification goes by the package of the skill's class: a class whose name contains
            // ".skill.unique." or ".skill.ultimate." is always kept.
            boolean isUniqueOrUltimate = skillClassName.contains(".skill.unique.") || skillClassName.contains(".skill.ultimate.");
            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", skillClassName, isUniqueOrUltimate);

            // Resistance skills (package ".skill.resist.") cannot be saved by the intrinsic check,
            // so they are removed even when the race lists them as intrinsic.
            boolean isResistance = skillClassName.contains(".skill.resist.");
            if (isUniqueOrUltimate) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", registryName);
                continue;
            }

            // Asks the current race whether the skill is intrinsic, passing the player's race
            // instance along with the race. Only a true answer keeps the skill.
            if (!isResistance && race != null && race.isIntrinsicSkill(RaceAPI.getRaceFrom(player).getRace().orElse(null), player, tensuraInstance.getSkill())) {
                LOGGER.info("DEBUG: Keeping intrinsic skill: {}", registryName);
                continue;
            }

            LOGGER.info("DEBUG: Removing skill: {}", registryName);
            // The remove-skill event fires before the entry leaves storage, so listeners still see
            // the instance as learned. An empty component is supplied as the changeable message.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }

        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);

        // The chat notice is sent only when at least one skill was removed, with the count passed
        // as the translation argument.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);
            player.sendSystemMessage(
                    Component.translatable("petals.evolution.skills_lost", removedCount)
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW))
            );
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        // Returns a single status line, or an empty list when the entity has no existence storage.
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(IshikawaGoemonConfig.class).CompleteReturner.epRequirement;
        boolean hasEnoughEP = currentEP >= epReq;

        // Current EP is printed without grouping and the requirement with grouping, so 12,345.6 EP
        // against 200000 reads "EP: 12346 / 200,000". The line gets a green "(Ready!)" once EP
        // meets the requirement and is plain yellow otherwise.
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
