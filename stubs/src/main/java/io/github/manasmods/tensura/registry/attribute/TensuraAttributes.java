// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.attribute;

import io.github.manasmods.tensura.registry.TensuraRegistration;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/** Tensura's attributes, registered in BuiltInRegistries.ATTRIBUTE as tensura:<name>. */
public final class TensuraAttributes {
    private TensuraAttributes() {}

    private static final List<Holder<Attribute>> ALL = new ArrayList<>();

    public static final Holder<Attribute> MAX_MAGICULE = register("max_magicule", 100.0, 0.0, 1.0E12);
    public static final Holder<Attribute> MAX_AURA = register("max_aura", 100.0, 0.0, 1.0E12);
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH = register("max_spiritual_health", 20.0, 0.0, 1.0E9);
    public static final Holder<Attribute> ABILITY_LEARNING_GAIN = register("ability_learning_gain", 0.0, 0.0, 1024.0);
    public static final Holder<Attribute> ABILITY_MASTERY_GAIN = register("ability_mastery_gain", 0.0, 0.0, 1024.0);
    public static final Holder<Attribute> ANALYSIS_LEVEL = register("analysis_level", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> ANALYSIS_DISTANCE = register("analysis_distance", 0.0, 0.0, 1024.0);
    public static final Holder<Attribute> AUTO_MELEE_DODGE_CHANCE = register("auto_melee_dodge_chance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> AUTO_PROJECTILE_DODGE_CHANCE = register("auto_projectile_dodge_chance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> CHANT_SPEED = register("chant_speed", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> HEAT_SENSE_RADIUS = register("heat_sense_radius", 0.0, 0.0, 256.0);
    public static final Holder<Attribute> PRESENCE_SENSE_RADIUS = register("presence_sense_radius", 0.0, 0.0, 256.0);
    public static final Holder<Attribute> MAGIC_RESISTANCE = register("magic_resistance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> FLAME_RESISTANCE = register("flame_resistance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> WATER_RESISTANCE = register("water_resistance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> WIND_RESISTANCE = register("wind_resistance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> EARTH_RESISTANCE = register("earth_resistance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> SPACE_RESISTANCE = register("space_resistance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> LIGHT_RESISTANCE = register("light_resistance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> DARKNESS_RESISTANCE = register("darkness_resistance", 0.0, 0.0, 100.0);

    // Tensura gives every living entity its attributes (the real mod does it on EntityAttributeModificationEvent).
    static {
        for (var entry : new ArrayList<>(DefaultAttributes.all().entrySet()))
            DefaultAttributes.put(entry.getKey(), addAll(new AttributeSupplier.Builder(entry.getValue())).build());
    }

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        Holder<Attribute> holder = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, TensuraRegistration.id(name),
                new RangedAttribute("attribute.name.tensura." + name, defaultValue, min, max).setSyncable(true));
        ALL.add(holder);
        return holder;
    }

    /** Adds every Tensura attribute the builder lacks (at its default value). */
    public static AttributeSupplier.Builder addAll(AttributeSupplier.Builder builder) {
        for (Holder<Attribute> attribute : ALL) if (!builder.hasAttribute(attribute)) builder.add(attribute);
        return builder;
    }
}
