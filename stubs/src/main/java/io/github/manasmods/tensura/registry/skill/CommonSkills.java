// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.common.SelfRegenerationSkill;
import io.github.manasmods.tensura.ability.skill.common.StrengthSkill;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

/** Tensura's common skills used by this project, registered as tensura:&lt;id&gt;. */
public final class CommonSkills {
    public static final RegistrySupplier<SelfRegenerationSkill> SELF_REGENERATION = register("self_regeneration", SelfRegenerationSkill::new);
    public static final RegistrySupplier<StrengthSkill> STRENGTH = register("strength", StrengthSkill::new);

    private CommonSkills() {
    }

    /** Loads the class (registers the entries above). */
    public static void init() {
    }

    private static <T extends io.github.manasmods.manascore.skill.api.ManasSkill> RegistrySupplier<T> register(String name, Supplier<T> skill) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
    }
}
