/*
 * Defines the first evolved Schrodinger tier, which comes after the base Schrodinger race and
 * leads to the high tier. Evolution progress is current EP as a percentage of this tier's
 * configured requirement. The requirement map asks for branch use plus the Choice of the Cat
 * ability. Every server tick the race reads the player's branch-usage flag; when it is set, the
 * player's skills are pruned, the flag is cleared and the cleared value is sent to that player's
 * client, so pruning runs once each time the flag is set. A skill survives pruning if its class
 * sits in a unique or ultimate skill package, or if it is not a resistance skill and the current
 * race reports it as intrinsic.
 */
package org.valrolix.petals.race.revenant.schrodinger;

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
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.SchrodingerConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

public class CompleteReturnerSchrodinger extends SchrodingerRace {
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Balance values for this tier come from the CompleteReturner entry of the Schrodinger
        // config; the high and divine subclasses override this to point at their own entries.
        return ConfigRegistry.getConfig(SchrodingerConfig.class).CompleteReturner;
    }

    @Override
    public java.util.List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // A fresh list is built on every call, so a caller that changes it does not affect later
        // results.
        List<TensuraSkill> list = new ArrayList<>();
        list.add(CommonSkills.SELF_REGENERATION.get());
        list.add(AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        // The single next tier is looked up in the race registry by key on each call rather than
        // stored.
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_SCHRODINGER));
        return list;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.SCHRODINGER));
        return list;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Entities without existence storage report zero progress instead of failing.
        if (existence == null) return 0f;

        double currentEP = existence.getEP();
        // Progress is EP divided by the CompleteReturner requirement, scaled to percent and capped
        // at 100: 50,000 EP against a 200,000 requirement yields 25.0, and 300,000 EP yields 100.0
        // rather than 150.0.
        double requiredEP = ConfigRegistry.getConfig(SchrodingerConfig.class).CompleteReturner.epRequirement;

        // Vrátit přímo hodnotu EP v procentech
        double percentage = (currentEP / requiredEP) * 100.0;
        return (float) Math.min(percentage, 100.0);
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Map.of builds an immutable two-entry map with each requirement weighted 1. Its iteration
        // order is unspecified, so nothing should depend on the order of the branch entry and the
        // Choice of the Cat ability entry.
        return Map.of(
                new EvolutionRequirement() {
                    @Override
                    public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                        // The branch requirement is all-or-nothing. It is 1.0 when the player's
                        // branch-usage capability reports the branch as used, and 0.0 when it does
                        // not, when the capability is absent, or when the entity is not a player.
                        if (entity instanceof Player player) {
                            return BranchUsageCapability.getFrom(player)
                                    .map(BranchUsageCapability::hasUsedBranch)
                                    .orElse(false) ? 1.0f : 0.0f;
                        }
                        return 0.0f;
                    }

                    @Override
                    public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                        return Component.translatable("petals.evolution_menu.branch_requirement");
                    }
                }, 1f,
                new EvolutionRequirement.AbilityRequirement(AllSkills.CHOICE_OF_THE_CAT.get(), true), 1f
        );
    }

    @Override
    public double getAuraEvolutionReward() {
        // Aura granted for this race is a fixed 70000 rather than a config value, and mana below
        // is a fixed 30000; the high tier overrides both with the same amounts.
        return 70000;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000;
    }

    @Override
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        // Activating the race ability only writes a log line naming the entity and whether the
        // call ran on the client or the server; it changes no state.
        LOGGER.info("DEBUG: raceAbility called for player: {} (side: {})", entity.getName().getString(), entity.level().isClientSide ? "CLIENT" : "SERVER");
    }

    @Override
    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
        // Only server-side players are handled, so skill removal and the sync packet never run on
        // the client or for non-player entities.
        if (entity instanceof ServerPlayer serverPlayer && !entity.level().isClientSide) {
            BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
                // The branch-usage flag acts as a one-shot trigger. Skills are pruned first, then
                // the flag is cleared so later ticks skip this block, and the packet sends the
                // cleared value to the same player.
                if (cap.hasUsedBranch()) {
                    LOGGER.info("DEBUG: First tick after evolution, processing evolution changes");

                    // Odstranit obyčejné skilly
                    removeNonUniqueSkills(serverPlayer);

                    // Resetovat flag
                    cap.setUsedBranch(false);
                    PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
                }
            });
        }
    }

    private void removeNonUniqueSkills(ServerPlayer player) {
        LOGGER.info("DEBUG: Starting skill removal for player: {}", player.getName().getString());

        // Removal goes through the learned-skills iterator so entries can be dropped during the
        // loop; the size logged below is taken before any removal.
        SkillStorage skillStorage = SkillAPI.getSkillsFrom(player);
        Iterator<ManasSkillInstance> iterator = skillStorage.getLearnedSkills().iterator();
        int removedCount = 0;
        // The current race is null when the player has no race instance. In that case the
        // intrinsic check is skipped and every Tensura skill that is not unique or ultimate is
        // removed.
        ManasRace currentRace = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);

        LOGGER.info("DEBUG: Iterating through {} learned skills", skillStorage.getLearnedSkills().size());

        while (iterator.hasNext()) {
            ManasSkillInstance instance = iterator.next();

            // Skill instances that are not Tensura instances are never removed.
            if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {
                LOGGER.info("DEBUG: Skipping non-Tensura skill");
                continue;
            }

            String skillName = tensuraInstance.getSkill().getRegistryName().toString();
            LOGGER.info("DEBUG: Checking skill: {}", skillName);

            // Kontroluj podle třídy skillu
            String className = tensuraInstance.getSkill().getClass().getName();
            // Classification uses the skill's fully qualified class name, so a class such as
            // com.example.skill.unique.Foo is kept whatever its registry name says.
            boolean isUniqueSkill = className.contains(".skill.unique.") || className.contains(".skill.ultimate.");

            LOGGER.info("DEBUG: Skill class: {}, isUniqueOrUltimate: {}", className, isUniqueSkill);

            // Resistance skills are excluded from the intrinsic check below. Any other non-unique
            // skill is kept only when the current race reports it as intrinsic for this player,
            // with the race instance fetched again and passed alongside the race.
            boolean isResistanceSkill = className.contains(".skill.resist.");

            if (isUniqueSkill) {
                LOGGER.info("DEBUG: Keeping Unique/Ultimate skill: {}", skillName);
                continue;
            }

            // Resistance skilly se nikdy neponechávají jako intrinsic
            if (!isResistanceSkill && currentRace != null && currentRace.isIntrinsicSkill(
                    RaceAPI.getRaceFrom(player).getRace().orElse(null),
                    player,
                    tensuraInstance.getSkill())) {
                LOGGER.info("DEBUG: Keeping intrinsic skill: {}", skillName);
                continue;
            }

            // Odstranit - ani Unique/Ultimate, ani intrinsic ze stejné rasy
            LOGGER.info("DEBUG: Removing skill: {}", skillName);
            // The REMOVE_SKILL event fires with an empty message wrapped in Changeable before
            // iterator.remove() drops the instance from the learned collection; removedCount
            // counts each skill that goes through both steps.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, player, Changeable.of(Component.empty()));
            iterator.remove();
            removedCount++;
        }

        LOGGER.info("DEBUG: Skill removal complete. Skills removed: {}", removedCount);

        // The player is told the count in yellow only when at least one skill was removed; with
        // zero removals only a log line is written.
        if (removedCount > 0) {
            LOGGER.info("DEBUG: Removed {} common skills", removedCount);
            player.sendSystemMessage(Component.translatable("petals.evolution.skills_lost", removedCount).withStyle(ChatFormatting.YELLOW));
        } else {
            LOGGER.info("DEBUG: No skills were removed");
        }
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity entity) {
        List<Component> list = new ArrayList<>();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // With no existence storage an empty list is returned, so no requirement line is rendered.
        if (existence == null) return list;

        double currentEP = existence.getEP();
        // This threshold comes from the config and is used both in the comparison and in the
        // displayed text. The %.0f format rounds EP to a whole number, so 12345.6 shows as 12346.
        double requiredEP = ConfigRegistry.getConfig(SchrodingerConfig.class).CompleteReturner.epRequirement;

        // Meeting the requirement exactly counts as ready, so 100000 EP against 100000 required
        // shows green with the Ready suffix. The required value is formatted with grouping
        // separators, which in an English locale shows as 100,000, while current EP is printed
        // without them.
        boolean hasEnough = currentEP >= requiredEP;
        if (hasEnough) {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", requiredEP) + " (Ready!)")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " + String.format("%,.0f", requiredEP))
                    .withStyle(ChatFormatting.YELLOW));
        }
        return list;
    }
}
