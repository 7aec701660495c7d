// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A registry entry known by key before its value exists; bound by DeferredRegister on RegisterEvent. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return create(ResourceKey.create(registryKey, valueName));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** Called when the value was registered: the registry's holder for this key. */
    void bind(Holder<R> registered) {
        this.holder = registered;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // In this stub only DeferredRegister binds a holder, so one made by create() for an entry
        // registered elsewhere stays unbound and throws here; NeoForge instead looks the key up in
        // its registry when the holder is accessed.
        if (holder == null || !holder.isBound()) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) holder.value();
    }

    @Override
    public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    @Override
    public boolean isBound() { return holder != null && holder.isBound(); }

    @Override
    public boolean is(ResourceLocation id) { return id.equals(key.location()); }

    @Override
    public boolean is(ResourceKey<R> resourceKey) { return resourceKey.equals(key); }

    @Override
    public boolean is(Predicate<ResourceKey<R>> predicate) { return predicate.test(key); }

    /** Tag membership is answered by the registry's holder once bound. */
    @Override
    public boolean is(TagKey<R> tag) { return holder != null && holder.is(tag); }

    @Override
    public Stream<TagKey<R>> tags() { return holder != null ? holder.tags() : Stream.empty(); }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false));
    }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
