// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/** Posting of RegisterEvent for every registry, in an order where entries can use earlier registries' entries. */
public final class GameData {
    /** Registries that must be filled before others (fluid types before fluids before liquid blocks, blocks before block items...). */
    private static final List<String> FIRST = List.of("minecraft:sound_event", "neoforge:fluid_type", "minecraft:fluid",
            "minecraft:mob_effect", "minecraft:attribute", "minecraft:data_component_type", "minecraft:block",
            "minecraft:entity_type", "minecraft:item", "minecraft:potion", "minecraft:particle_type",
            "minecraft:block_entity_type", "minecraft:menu");

    private GameData() {
    }

    /** Registry keys in registration order: the ones in FIRST, then the rest by namespace and path. */
    public static List<ResourceKey<? extends Registry<?>>> getRegistrationOrder() {
        NeoForgeRegistries.FLUID_TYPES.key(); // make sure NeoForge's registries exist in the root registry
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) {
            keys.add(ResourceKey.createRegistryKey(id));
        }
        keys.sort(Comparator.comparingInt((ResourceKey<? extends Registry<?>> k) -> rank(k.location()))
                .thenComparing(k -> k.location().getNamespace()).thenComparing(k -> k.location().getPath()));
        return keys;
    }

    private static int rank(ResourceLocation id) {
        int i = FIRST.indexOf(id.toString());
        return i < 0 ? FIRST.size() : i;
    }

    /** Posts one RegisterEvent per registry (in getRegistrationOrder) on each mod bus. */
    public static void postRegisterEvents(Iterable<IEventBus> modBuses) {
        for (ResourceKey<? extends Registry<?>> key : getRegistrationOrder()) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            for (IEventBus bus : modBuses) bus.post(new RegisterEvent(key, registry));
        }
    }
}
