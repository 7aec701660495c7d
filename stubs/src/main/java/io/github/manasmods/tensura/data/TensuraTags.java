// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;

/** Tensura tags of data-driven registries (members come from the registry's tag data). */
public final class TensuraTags {
    private TensuraTags() {}

    public static final class Enchantments {
        private Enchantments() {}

        /** Enchantments that can be engraved on gear. */
        public static final TagKey<Enchantment> ENGRAVING =
                TagKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("tensura", "engraving"));
    }
}
