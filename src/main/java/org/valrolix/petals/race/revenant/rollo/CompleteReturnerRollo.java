/*
 * Middle stage of the Rollo line, reached from RolloRace, which evolves into the high returner
 * form. Its progress depends only on EP, measured against the epRequirement in the HighReturner
 * section of RolloConfig, which is the threshold of the target stage rather than this one.
 * getEvolutionProgress, getEvolutionRequirements and the rendering method each read that value
 * fresh, so a config change shows in all three at once. It also grants three intrinsic learnable
 * skills, which HighReturnerRollo inherits.
 */
package org.valrolix.petals.race.revenant.rollo;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.config.race.RolloConfig;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;

public class CompleteReturnerRollo extends RolloRace {

    @Override
    public RaceConfig.Default getDefaultConfig() {
        return ConfigRegistry.getConfig(RolloConfig.class).CompleteReturner;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> list = new ArrayList<>();
        // The casts throw ClassCastException if a registered object is not a TensuraSkill.
        list.add((TensuraSkill) ResistanceSkills.PAIN_RESISTANCE.get());
        list.add((TensuraSkill) CommonSkills.STRENGTH.get());
        list.add(AllSkills.PERFECT_WALKER_SKILL.get());
        return list;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.HIGH_RETURNER_ROLLO));
        return list;
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<ManasRace> list = new ArrayList<>();
        list.add(RaceAPI.getRaceRegistry().get(AllRaces.ROLLO));
        return list;
    }

    /**
     * Fixed rewards that do not depend on config. HighReturnerRollo returns the same two values.
     */
    @Override
    public double getAuraEvolutionReward() {
        return 70000D;
    }

    @Override
    public double getManaEvolutionReward() {
        return 30000D;
    }

    @Override
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity livingEntity, ManasRace targetRace) {
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        // A missing existence storage means no EP can be read, so progress stays at 0.
        if (existence == null) return 0.0F;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(RolloConfig.class).HighReturner.epRequirement;

        // Example: 45000 EP against a 90000 requirement gives 50.0. 120000 EP gives 133.3, which
        // is clamped to 100. A zero requirement with positive EP gives an infinite ratio, which
        // also clamps to 100.
        double percentage = (currentEP / epReq) * 100.0;
        return (float) Math.min(percentage, 100.0);
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity livingEntity) {
        double epReq = ConfigRegistry.getConfig(RolloConfig.class).HighReturner.epRequirement;
        // Hands the same HighReturner threshold to the inherited helper, so the structured
        // requirement matches the progress percentage.
        return epEvolutionRequirement(epReq);
    }

    @Override
    public List<Component> getRequirementsForRendering_DEPRECATED(LivingEntity livingEntity) {
        List<Component> list = new ArrayList<>();

        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        // Without an existence storage, the method returns an empty list rather than a line
        // showing zero EP.
        if (existence == null) return list;

        double currentEP = existence.getEP();
        double epReq = ConfigRegistry.getConfig(RolloConfig.class).HighReturner.epRequirement;

        // Reaching the requirement exactly already counts as ready.
        boolean hasEnoughEP = currentEP >= epReq;

        if (hasEnoughEP) {
            // %.0f rounds to whole numbers. So 89999.6 EP against 90000 is shown as "90000 /
            // 90000" but stays yellow, because the comparison uses the unrounded values.
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " +
                    String.format("%.0f", epReq) + " (Ready!)")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else {
            list.add(Component.literal("EP: " + String.format("%.0f", currentEP) + " / " +
                    String.format("%.0f", epReq))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)));
        }

        return list;
    }

}
