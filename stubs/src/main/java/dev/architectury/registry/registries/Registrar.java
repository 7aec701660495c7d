// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.registry.registries;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Registers entries (deferred) into one registry and reads it back. */
public interface Registrar<T> extends Iterable<T> {
    <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> supplier);
    RegistrySupplier<T> delegate(ResourceLocation id);
    ResourceLocation getId(T value);
    int getRawId(T value);
    Optional<ResourceKey<T>> getKey(T value);
    T get(ResourceLocation id);
    T byRawId(int rawId);
    boolean contains(ResourceLocation id);
    boolean containsValue(T value);
    Set<ResourceLocation> getIds();
    Set<Map.Entry<ResourceKey<T>, T>> entrySet();
    ResourceKey<? extends Registry<T>> key();
    Holder<T> getHolder(ResourceKey<T> key);
    void listen(ResourceLocation id, Consumer<T> callback);

    default Holder<T> getHolder(ResourceLocation id) { return getHolder(ResourceKey.create(key(), id)); }
}
