// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.skill;

import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.skill.extra.ElementManipulationSkill;
import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

/**
 * What a spirit grants (PrayingPathBlockEntity): for each common element its manipulation skill
 * (tensura:&lt;element&gt;_manipulation) and its spiritual magic per spirit level (tensura:&lt;level&gt;_&lt;element&gt;_spirit).
 */
public final class SpiritSkills {
    static {
        for (Element element : Element.getCommonElemental()) {
            String name = element.name().toLowerCase(Locale.ROOT);
            SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name + "_manipulation"), ElementManipulationSkill::new);
            for (SpiritualMagic.SpiritLevel level : SpiritualMagic.SpiritLevel.values()) {
                SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", level.name().toLowerCase(Locale.ROOT) + "_" + name + "_spirit"),
                        () -> new SpiritualMagic(element, level));
            }
        }
    }

    private SpiritSkills() {
    }

    /** Loads the class (registers the entries above). */
    public static void init() {
    }
}
