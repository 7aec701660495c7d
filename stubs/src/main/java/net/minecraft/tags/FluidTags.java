// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** Vanilla fluid tags with their vanilla members (by id). */
public final class FluidTags {
    public static final TagKey<Fluid> WATER = create("water", "water", "flowing_water");
    public static final TagKey<Fluid> LAVA = create("lava", "lava", "flowing_lava");

    private FluidTags() {}

    private static TagKey<Fluid> create(String name, String... members) {
        TagKey<Fluid> tag = TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name));
        BuiltInRegistries.FLUID.bindTag(tag, Arrays.stream(members).map(ResourceLocation::withDefaultNamespace).toList());
        return tag;
    }
}
