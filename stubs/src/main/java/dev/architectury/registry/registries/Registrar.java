// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.registry.registries;

import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Registers entries (deferred) into one registry and reads it back. */
public interface Registrar<T> extends Iterable<T> {
    <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> supplier);
    ResourceLocation getId(T value);
    T get(ResourceLocation id);
    boolean contains(ResourceLocation id);
    Set<ResourceLocation> getIds();
    ResourceKey<? extends Registry<T>> key();
}
