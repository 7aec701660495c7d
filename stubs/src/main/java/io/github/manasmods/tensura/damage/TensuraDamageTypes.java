// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.ability.magic.Element;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Tensura's damage types (tensura:<name>), registered with the damage-type registry; builds sources of them. */
public final class TensuraDamageTypes {
    private TensuraDamageTypes() {}

    private static final Map<ResourceKey<DamageType>, Element> ELEMENTS = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> MAGIC_GENERIC = create("magic_generic", null);
    public static final ResourceKey<DamageType> SEVERANCE = create("severance", null);
    public static final ResourceKey<DamageType> CORROSION = create("corrosion", null);
    public static final ResourceKey<DamageType> HEART_EAT = create("heart_eat", null);
    public static final ResourceKey<DamageType> GRAVITY_ELEMENTAL = create("gravity_elemental", null);
    public static final ResourceKey<DamageType> FIRE_ELEMENTAL = create("fire_elemental", Element.FLAME);
    public static final ResourceKey<DamageType> WATER_ELEMENTAL = create("water_elemental", Element.WATER);
    public static final ResourceKey<DamageType> WIND_ELEMENTAL = create("wind_elemental", Element.WIND);
    public static final ResourceKey<DamageType> EARTH_ELEMENTAL = create("earth_elemental", Element.EARTH);
    public static final ResourceKey<DamageType> SPACE_ELEMENTAL = create("space_elemental", Element.SPACE);
    public static final ResourceKey<DamageType> LIGHT_ELEMENTAL = create("light_elemental", Element.LIGHT);
    public static final ResourceKey<DamageType> DARKNESS_ELEMENTAL = create("darkness_elemental", Element.DARKNESS);

    static {
        registerAll(registryOf(null));
    }

    private static ResourceKey<DamageType> create(String name, @Nullable Element element) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", name));
        ELEMENTS.put(key, element);
        return key;
    }

    @SuppressWarnings("unchecked")
    private static Registry<DamageType> registryOf(@Nullable Level level) {
        if (level != null) return level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        return (Registry<DamageType>) BuiltInRegistries.REGISTRY.get(Registries.DAMAGE_TYPE.location());
    }

    /** Adds every Tensura damage type missing from the given damage-type registry. */
    private static void registerAll(Registry<DamageType> registry) {
        for (ResourceKey<DamageType> key : ELEMENTS.keySet()) {
            if (!registry.containsKey(key))
                Registry.register(registry, key, new DamageType("tensura." + key.location().getPath(), 0.1F));
        }
    }

    /** A source of this damage type with no attacker. */
    public static DamageSource getDamageSource(Level level, ResourceKey<DamageType> key) {
        return withElement(new DamageSource.WithTensuraData(holder(level, key), null, null, null), key);
    }

    /** A source of this damage type caused by the given entity. */
    public static DamageSource getEntityDamageSource(Level level, ResourceKey<DamageType> key, @Nullable Entity attacker) {
        return withElement(new DamageSource.WithTensuraData(holder(level, key), attacker, attacker, null), key);
    }

    private static net.minecraft.core.Holder<DamageType> holder(Level level, ResourceKey<DamageType> key) {
        Registry<DamageType> registry = registryOf(level);
        registerAll(registry);
        return registry.getHolderOrThrow(key);
    }

    private static DamageSource withElement(DamageSource source, ResourceKey<DamageType> key) {
        Element element = ELEMENTS.get(key);
        if (element != null && source instanceof TensuraDamageSource tds) tds.tensura$setElement(element);
        return source;
    }
}
