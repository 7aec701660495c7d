// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.resist.NullificationSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistanceSkill;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

/** Tensura's resistance and nullification skills, registered as tensura:&lt;kind&gt;_resistance / _nullification. */
public final class ResistanceSkills {
    public static final RegistrySupplier<ResistanceSkill> ABNORMAL_CONDITION_RESISTANCE = register("abnormal_condition_resistance", () -> new ResistanceSkill("wither", "poison", "paralysis", "corrosion"));
    public static final RegistrySupplier<NullificationSkill> ABNORMAL_CONDITION_NULLIFICATION = register("abnormal_condition_nullification", () -> new NullificationSkill("wither", "poison", "paralysis", "corrosion"));
    public static final RegistrySupplier<ResistanceSkill> COLD_RESISTANCE = register("cold_resistance", () -> new ResistanceSkill("freeze", "cold", "frost"));
    public static final RegistrySupplier<NullificationSkill> COLD_NULLIFICATION = register("cold_nullification", () -> new NullificationSkill("freeze", "cold", "frost"));
    public static final RegistrySupplier<ResistanceSkill> CORROSION_RESISTANCE = register("corrosion_resistance", () -> new ResistanceSkill("corrosion", "acid"));
    public static final RegistrySupplier<NullificationSkill> CORROSION_NULLIFICATION = register("corrosion_nullification", () -> new NullificationSkill("corrosion", "acid"));
    public static final RegistrySupplier<ResistanceSkill> DARKNESS_ATTACK_RESISTANCE = register("darkness_attack_resistance", () -> new ResistanceSkill("dark"));
    public static final RegistrySupplier<NullificationSkill> DARKNESS_ATTACK_NULLIFICATION = register("darkness_attack_nullification", () -> new NullificationSkill("dark"));
    public static final RegistrySupplier<ResistanceSkill> EARTH_ATTACK_RESISTANCE = register("earth_attack_resistance", () -> new ResistanceSkill("earth"));
    public static final RegistrySupplier<NullificationSkill> EARTH_ATTACK_NULLIFICATION = register("earth_attack_nullification", () -> new NullificationSkill("earth"));
    public static final RegistrySupplier<ResistanceSkill> ELECTRICITY_RESISTANCE = register("electricity_resistance", () -> new ResistanceSkill("lightning", "electric"));
    public static final RegistrySupplier<NullificationSkill> ELECTRICITY_NULLIFICATION = register("electricity_nullification", () -> new NullificationSkill("lightning", "electric"));
    public static final RegistrySupplier<ResistanceSkill> FLAME_ATTACK_RESISTANCE = register("flame_attack_resistance", () -> new ResistanceSkill("fire", "flame", "lava", "burn"));
    public static final RegistrySupplier<NullificationSkill> FLAME_ATTACK_NULLIFICATION = register("flame_attack_nullification", () -> new NullificationSkill("fire", "flame", "lava", "burn"));
    public static final RegistrySupplier<ResistanceSkill> GRAVITY_ATTACK_RESISTANCE = register("gravity_attack_resistance", () -> new ResistanceSkill("gravity"));
    public static final RegistrySupplier<NullificationSkill> GRAVITY_ATTACK_NULLIFICATION = register("gravity_attack_nullification", () -> new NullificationSkill("gravity"));
    public static final RegistrySupplier<ResistanceSkill> HEAT_RESISTANCE = register("heat_resistance", () -> new ResistanceSkill("fire", "flame", "lava", "hotfloor", "heat"));
    public static final RegistrySupplier<NullificationSkill> HEAT_NULLIFICATION = register("heat_nullification", () -> new NullificationSkill("fire", "flame", "lava", "hotfloor", "heat"));
    public static final RegistrySupplier<ResistanceSkill> HOLY_ATTACK_RESISTANCE = register("holy_attack_resistance", () -> new ResistanceSkill("holy"));
    public static final RegistrySupplier<NullificationSkill> HOLY_ATTACK_NULLIFICATION = register("holy_attack_nullification", () -> new NullificationSkill("holy"));
    public static final RegistrySupplier<ResistanceSkill> LIGHT_ATTACK_RESISTANCE = register("light_attack_resistance", () -> new ResistanceSkill("light_elemental", "light"));
    public static final RegistrySupplier<NullificationSkill> LIGHT_ATTACK_NULLIFICATION = register("light_attack_nullification", () -> new NullificationSkill("light_elemental", "light"));
    public static final RegistrySupplier<ResistanceSkill> MAGIC_RESISTANCE = register("magic_resistance", () -> new ResistanceSkill("magic"));
    public static final RegistrySupplier<NullificationSkill> MAGIC_NULLIFICATION = register("magic_nullification", () -> new NullificationSkill("magic"));
    public static final RegistrySupplier<ResistanceSkill> PAIN_RESISTANCE = register("pain_resistance", () -> new ResistanceSkill("pain"));
    public static final RegistrySupplier<NullificationSkill> PAIN_NULLIFICATION = register("pain_nullification", () -> new NullificationSkill("pain"));
    public static final RegistrySupplier<ResistanceSkill> PARALYSIS_RESISTANCE = register("paralysis_resistance", () -> new ResistanceSkill("paralysis"));
    public static final RegistrySupplier<NullificationSkill> PARALYSIS_NULLIFICATION = register("paralysis_nullification", () -> new NullificationSkill("paralysis"));
    public static final RegistrySupplier<ResistanceSkill> PHYSICAL_ATTACK_RESISTANCE = register("physical_attack_resistance", () -> new ResistanceSkill("player", "mob", "generic", "arrow", "trident", "thrown", "sting", "falling"));
    public static final RegistrySupplier<NullificationSkill> PHYSICAL_ATTACK_NULLIFICATION = register("physical_attack_nullification", () -> new NullificationSkill("player", "mob", "generic", "arrow", "trident", "thrown", "sting", "falling"));
    public static final RegistrySupplier<ResistanceSkill> PIERCE_RESISTANCE = register("pierce_resistance", () -> new ResistanceSkill("arrow", "trident", "pierce", "sting"));
    public static final RegistrySupplier<NullificationSkill> PIERCE_NULLIFICATION = register("pierce_nullification", () -> new NullificationSkill("arrow", "trident", "pierce", "sting"));
    public static final RegistrySupplier<ResistanceSkill> POISON_RESISTANCE = register("poison_resistance", () -> new ResistanceSkill("poison"));
    public static final RegistrySupplier<NullificationSkill> POISON_NULLIFICATION = register("poison_nullification", () -> new NullificationSkill("poison"));
    public static final RegistrySupplier<ResistanceSkill> SPATIAL_ATTACK_RESISTANCE = register("spatial_attack_resistance", () -> new ResistanceSkill("space", "spatial"));
    public static final RegistrySupplier<NullificationSkill> SPATIAL_ATTACK_NULLIFICATION = register("spatial_attack_nullification", () -> new NullificationSkill("space", "spatial"));
    public static final RegistrySupplier<ResistanceSkill> SPIRITUAL_ATTACK_RESISTANCE = register("spiritual_attack_resistance", () -> new ResistanceSkill("spiritual", "soul"));
    public static final RegistrySupplier<NullificationSkill> SPIRITUAL_ATTACK_NULLIFICATION = register("spiritual_attack_nullification", () -> new NullificationSkill("spiritual", "soul"));
    public static final RegistrySupplier<ResistanceSkill> THERMAL_FLUCTUATION_RESISTANCE = register("thermal_fluctuation_resistance", () -> new ResistanceSkill("fire", "lava", "freeze", "thermal"));
    public static final RegistrySupplier<NullificationSkill> THERMAL_FLUCTUATION_NULLIFICATION = register("thermal_fluctuation_nullification", () -> new NullificationSkill("fire", "lava", "freeze", "thermal"));
    public static final RegistrySupplier<ResistanceSkill> WATER_ATTACK_RESISTANCE = register("water_attack_resistance", () -> new ResistanceSkill("water", "drown"));
    public static final RegistrySupplier<NullificationSkill> WATER_ATTACK_NULLIFICATION = register("water_attack_nullification", () -> new NullificationSkill("water", "drown"));
    public static final RegistrySupplier<ResistanceSkill> WIND_ATTACK_RESISTANCE = register("wind_attack_resistance", () -> new ResistanceSkill("wind"));
    public static final RegistrySupplier<NullificationSkill> WIND_ATTACK_NULLIFICATION = register("wind_attack_nullification", () -> new NullificationSkill("wind"));

    private ResistanceSkills() {
    }

    /** Loads the class (registers the entries above). */
    public static void init() {
    }

    private static <T extends io.github.manasmods.manascore.skill.api.ManasSkill> RegistrySupplier<T> register(String name, Supplier<T> skill) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
    }
}
