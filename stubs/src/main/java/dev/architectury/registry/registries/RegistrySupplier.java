// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.registry.registries;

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

    default ResourceKey<? extends Registry<T>> getRegistryKey() { return getRegistrar().key(); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    default ResourceKey<T> getKey() { return ResourceKey.create((ResourceKey) getRegistryKey(), getId()); }
}
