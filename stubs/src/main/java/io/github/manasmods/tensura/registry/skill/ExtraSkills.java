// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.extra.AnalyticalAppraisalSkill;
import io.github.manasmods.tensura.ability.skill.extra.MortalFearSkill;
import io.github.manasmods.tensura.ability.skill.extra.SenseHeatSourceSkill;
import io.github.manasmods.tensura.ability.skill.extra.SenseSoundwaveSkill;
import io.github.manasmods.tensura.ability.skill.extra.ThoughtAccelerationSkill;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

/** Tensura's extra skills used by this project, registered as tensura:&lt;id&gt;. */
public final class ExtraSkills {
    public static final RegistrySupplier<AnalyticalAppraisalSkill> ANALYTICAL_APPRAISAL = register("analytical_appraisal", AnalyticalAppraisalSkill::new);
    public static final RegistrySupplier<MortalFearSkill> MORTAL_FEAR = register("mortal_fear", MortalFearSkill::new);
    public static final RegistrySupplier<SenseHeatSourceSkill> SENSE_HEAT_SOURCE = register("sense_heat_source", SenseHeatSourceSkill::new);
    public static final RegistrySupplier<SenseSoundwaveSkill> SENSE_SOUNDWAVE = register("sense_soundwave", SenseSoundwaveSkill::new);
    public static final RegistrySupplier<ThoughtAccelerationSkill> THOUGHT_ACCELERATION = register("thought_acceleration", ThoughtAccelerationSkill::new);

    private ExtraSkills() {
    }

    /** Loads the class (registers the entries above). */
    public static void init() {
    }

    private static <T extends io.github.manasmods.manascore.skill.api.ManasSkill> RegistrySupplier<T> register(String name, Supplier<T> skill) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
    }
}
