/*
 * Defines the second stage of the Harise Doral chain, between the base race and High Returner,
 * with its own config section, name key and learnable skill. Progress toward High Returner is EP
 * measured against the CompleteReturner requirement. The requirement map also asks for a recorded
 * branch use and the Enigma ability. On a server tick of a player of this race, a set branch-usage
 * flag triggers a purge of learned skills, except those in unique or ultimate packages and
 * non-resist race-intrinsic ones; the flag is then cleared and the client told. High and Divine
 * Returner inherit this tick behaviour unchanged.
 */
package org.valrolix.petals.race.revenant.harisedoral;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.config.race.HariseDoralConfig;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class CompleteReturnerHariseDoral extends HariseDoralRace {

    @Override
    public MutableComponent getName() {
        // The client text config picks between this stage's alternate translation key and the name
        // the parent race builds.
        boolean useAlternative = ConfigRegistry.getConfig(PetalsClientTextConfig.class).useAlternativeText;
        return useAlternative
                ? Component.translatable("valrolix.race.complete_returner_harise_doral_alt")
                : super.getName();
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Stats come from the CompleteReturner section of the Harise Doral config rather than the
        // base race's section.
        return ConfigRegistry.getConfig(HariseDoralConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Replaces the parent's Enigma entry, so only the perfect Enigma skill is offered at this
        // stage.
        List<TensuraSkill> LearnableSkills = new ArrayList();
        LearnableSkills.add(AllSkills.PERFECT_ENIGMA_SKILL.get());
        return LearnableSkills;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // One fixed successor; the registry lookup runs on each call rather than being cached.
        List<ManasRace> evolutions = new ArrayList<>();
        evolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_HARISE_DORAL));
        return evolutions;
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<ManasRace> previousEvolutions = new ArrayList<>();
        previousEvolutions.add(RaceAPI.getRaceRegistry().get(AllRaces.HARISE_DORAL));
        return previousEvolutions;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity, ManasRace nextRace) {
        IExistence exist = TensuraStorages.getExistenceFrom(livingEntity);
        // Entities without existence storage report no progress.
        if (exist == null)
            return 0.0f;

        // Use EP-based progress for evolution to High Returner
        double currentEP = exist.getEP();
        // Progress is EP over the CompleteReturner requirement as a percentage; e.g. 40,000 EP
        // against 80,000 gives 50.0, and 120,000 EP is capped to 100.0.
        double requiredEP = ConfigRegistry.getConfig(HariseDoralConfig.class).CompleteReturner.epRequirement;
        double percentage = (currentEP / requiredEP) * 100.0D;
        percentage = Math.min(percentage, 100.0D); // Cap at 100%
        return (float) percentage;
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Map.of builds an immutable map with no fixed iteration order, pairing each of its two
        // requirements, the branch-use check and the Enigma ability requirement, with 1.0f.
        return Map.of(
            new EvolutionRequirement() {
                @Override
                public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                    // Reads the same flag that onTick clears, so for a player of this race it
                    // shows 1.0 only until the next server tick handles it; non-players and
                    // players lacking the capability get 0.0.
                    if (entity instanceof Player player) {
                        boolean hasUsed = BranchUsageCapability.getFrom(player)
                            .map(BranchUsageCapability::hasUsedBranch)
                            .orElse(false);
                        return hasUsed ? 1.0f : 0.0f;
                    }
                    return 0.0f;
                }

                @Override
                public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                    return Component.translatable("petals.evolution_menu.branch_requirement");
                }
            }, 1.0f,
            new EvolutionRequirement.AbilityRequirement(AllSkills.ENIGMA.get(), true), 1.0f
        );
    }

    @Override
    public void onTick(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Only server-side players pass, so the client never purges skills or changes the flag.
        if (!(livingEntity instanceof ServerPlayer serverPlayer) || livingEntity.level().isClientSide)
            return;

        BranchUsageCapability.getFrom(serverPlayer).ifPresent(cap -> {
            if (!cap.hasUsedBranch())
                return;

            // Skills are removed before the flag is cleared, and clearing it limits the purge to
            // once per branch use instead of every tick.
            removeNonUniqueSkills(serverPlayer);
            cap.setUsedBranch(false);

            // Sync to client
            PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(false), serverPlayer);
        });
    }

    /**
     * Removes each learned Tensura skill whose class lies outside unique and ultimate packages,
     * sparing race-intrinsic ones unless they are resist skills; non-Tensura skill instances are
     * left alone.
     */
    private void removeNonUniqueSkills(ServerPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);

        // Iterator allows removal while iterating
        Iterator<ManasSkillInstance> iterator = storage.getLearnedSkills().iterator();
        // With no race present this stays null and the intrinsic check is skipped, so every
        // non-unique, non-ultimate Tensura skill is removed.
        ManasRace currentRace = RaceAPI.getRaceFrom(player).getRace()
                .map(ManasRaceInstance::getRace)
                .orElse(null);

        while (iterator.hasNext()) {
            ManasSkillInstance skillInstance = iterator.next();

            if (!(skillInstance instanceof TensuraSkillInstance tensuraInst))
                continue;

            String skillClassName = tensuraInst.getSkill().getClass().getName();
            // A substring match on the fully qualified class name decides, so package placement
            // counts, not registry id; e.g. a class in a.b.skill.unique.Foo is kept.
            boolean isUniqueSkill = skillClassName.contains(".skill.unique.") ||
                    skillClassName.contains(".skill.ultimate.");

            if (isUniqueSkill)
                continue;

            // Allow all .skill.resist. skills to be removed regardless of intrinsic status
            boolean isResistSkill = skillClassName.contains(".skill.resist.");

            // The race instance is fetched again here and handed to the race's own intrinsic check
            // together with the skill.
            if (!isResistSkill && currentRace != null && currentRace.isIntrinsicSkill(
                    RaceAPI.getRaceFrom(player).getRace().orElse(null), player, tensuraInst.getSkill()))
                continue;

            // The removal event fires with an empty message before the entry leaves storage, and
            // its outcome is not checked.
            SkillEvents.REMOVE_SKILL.invoker().removeSkill(
                    skillInstance, player,
                    Changeable.of(Component.empty())
            );

            iterator.remove();
        }
    }
}
