// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** NeoForge's own content: the attributes it adds to living entities and the vanilla fluid types. */
public class NeoForgeMod {
    /** Multiplier of swimming speed (LivingEntity adds it to its default attributes). */
    public static final Holder<Attribute> SWIM_SPEED = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            id("swim_speed"), new RangedAttribute("neoforge.swim_speed", 1.0D, 0.0D, 1024.0D));

    public static final Holder<FluidType> EMPTY_TYPE = fluidType("empty", FluidType.Properties.create()
            .descriptionId("block.minecraft.air").motionScale(1.0D).canPushEntity(false).canSwim(false)
            .canDrown(false).fallDistanceModifier(1.0F));
    public static final Holder<FluidType> WATER_TYPE = fluidType("water", FluidType.Properties.create()
            .descriptionId("block.minecraft.water").fallDistanceModifier(0.0F).canExtinguish(true)
            .canConvertToSource(true).canDrown(true));
    public static final Holder<FluidType> LAVA_TYPE = fluidType("lava", FluidType.Properties.create()
            .descriptionId("block.minecraft.lava").canSwim(false).canDrown(false).density(3000).viscosity(6000)
            .motionScale(0.007D / 3.0D));

    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("neoforge", path); }

    private static Holder<FluidType> fluidType(String name, FluidType.Properties properties) {
        return Registry.registerForHolder(NeoForgeRegistries.FLUID_TYPES, id(name), new FluidType(properties));
    }
}
