// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.intrinsic.DivineKiReleaseSkill;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

/** Tensura's intrinsic skills used by this project, registered as tensura:&lt;id&gt;. */
public final class IntrinsicSkills {
    public static final RegistrySupplier<DivineKiReleaseSkill> DIVINE_KI_RELEASE = register("divine_ki_release", DivineKiReleaseSkill::new);

    private IntrinsicSkills() {
    }

    /** Loads the class (registers the entries above). */
    public static void init() {
    }

    private static <T extends io.github.manasmods.manascore.skill.api.ManasSkill> RegistrySupplier<T> register(String name, Supplier<T> skill) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
    }
}
