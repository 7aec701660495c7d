// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.world.entity.Entity;

public final class SkillAPI {
    private SkillAPI() {
    }

    public static Registrar<ManasSkill> getSkillRegistry() {
        return SkillRegistry.SKILLS;
    }

    /** The skills of an entity (kept per entity UUID, so the client and server copies of an entity share them). */
    public static SkillStorage getSkillsFrom(Entity entity) {
        return SkillStorage.of(entity);
    }
}
