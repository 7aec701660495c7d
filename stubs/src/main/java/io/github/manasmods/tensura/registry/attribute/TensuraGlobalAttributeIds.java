// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.resources.ResourceLocation;

/** Ids of the attribute modifiers Tensura itself adds (e.g. by Analysis). */
public final class TensuraGlobalAttributeIds {
    private TensuraGlobalAttributeIds() {}

    public static final ResourceLocation ANALYSIS = ResourceLocation.fromNamespaceAndPath("tensura", "analysis");
}
