// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.registry.registries;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Handle of an entry registered through a Registrar; get() returns it once the registrar has created it. */
public interface RegistrySupplier<T> extends Supplier<T>, Holder<T> {
    Registrar<T> getRegistrar();
    ResourceLocation getId();
    boolean isPresent();

    default ResourceLocation getRegistryId() { return getRegistryKey().location(); }
    default ResourceKey<? extends Registry<T>> getRegistryKey() { return getRegistrar().key(); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    default ResourceKey<T> getKey() { return ResourceKey.create((ResourceKey) getRegistryKey(), getId()); }
    default T getOrNull() { return isPresent() ? get() : null; }
    default Optional<T> toOptional() { return Optional.ofNullable(getOrNull()); }
    default void ifPresent(Consumer<? super T> action) { if (isPresent()) action.accept(get()); }
    default void listen(Consumer<T> callback) { getRegistrar().listen(getId(), callback); }
}
