// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.skill.impl;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrarManager;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The skill registry (manascore:skills); entries are created when the registry is filled. */
public final class SkillRegistry {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("manascore", "skills");
    public static final ResourceKey<Registry<ManasSkill>> KEY = ResourceKey.createRegistryKey(ID);
    public static final Registrar<ManasSkill> SKILLS = RegistrarManager.get("manascore").<ManasSkill>builder(ID).syncToClients().build();

    private SkillRegistry() {
    }
}
