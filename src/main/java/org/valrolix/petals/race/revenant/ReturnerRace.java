/*
 * Base for the returner races. It fixes EASY difficulty, applies the default attribute modifiers
 * at construction and supplies empty skill and evolution lists. Evolving sets the entity's
 * alignment to MAJIN. It also offers a helper that builds a single EP-based evolution requirement.
 * getIntrinsicSkills is always derived from getIntrinsicLearnable, so a subclass that overrides
 * the latter changes both.
 */
package org.valrolix.petals.race.revenant;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public abstract class ReturnerRace extends DefaultRace {
    public ReturnerRace() {
        // Difficulty is fixed here, so subclasses take no constructor argument.
        // applyDefaultAttributeModifiers runs right after super, before any subclass constructor
        // body.
        super(Difficulty.EASY);
        this.applyDefaultAttributeModifiers();
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        return new ArrayList<>();
    }

    /**
     * Copies the learnable list into a fresh list typed as ManasSkill, so callers can modify the
     * result without touching the list the subclass built.
     */
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity livingEntity) {
        return new ArrayList<>(this.getIntrinsicLearnable(instance, livingEntity));
    }

    public void gainIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
    }

    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        return null;
    }

    @Nullable
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        return null;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity livingEntity) {
        return new ArrayList<>();
    }

    /**
     * Sets MAJIN on the evolving entity; when TensuraStorages gives no existence for it, nothing
     * happens.
     */
    public void onRaceEvolution(ManasRaceInstance instance, LivingEntity livingEntity, ManasRaceInstance newInstance) {
        IExistence existence = TensuraStorages.getExistenceFrom(livingEntity);
        if (existence != null) {
            existence.setAlignment(Alignment.MAJIN);
        }
    }

    @Nullable
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity livingEntity) {
        return null;
    }

    /**
     * Returns an immutable single-entry map weighted 100. Progress is EP divided by epReq, capped
     * at 1.0, and 0 when there is no existence; for example, 25,000 EP against an epReq of 100,000
     * gives 0.25.
     */
    protected static Map<EvolutionRequirement, Float> epEvolutionRequirement(double epReq) {
        return Map.of(new EvolutionRequirement() {
            public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
                IExistence existence = TensuraStorages.getExistenceFrom(entity);
                return existence == null ? 0.0F : (float)Math.min(1.0, existence.getEP() / epReq);
            }

            public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
                return Component.translatable("tensura.evolution_menu.ep_requirement", new Object[]{epReq});
            }
        }, 100.0F);
    }
}
