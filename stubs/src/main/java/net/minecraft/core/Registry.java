// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** id <-> value registry handing out Holder.Reference entries; MappedRegistry is the implementation. */
public interface Registry<T> extends Iterable<T> {
    ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    ResourceKey<? extends Registry<T>> key();

    /** Registers (or binds a pending reference for) key -> value. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    ResourceLocation getKey(T value);
    T get(ResourceKey<T> key);
    T get(ResourceLocation id);
    default Optional<T> getOptional(ResourceLocation id) { return getHolder(id).map(Holder::value); }
    boolean containsKey(ResourceLocation id);
    boolean containsKey(ResourceKey<T> key);
    Set<ResourceLocation> keySet();
    Set<Map.Entry<ResourceKey<T>, T>> entrySet();
    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);
    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);
    Holder<T> wrapAsHolder(T value);
    Stream<Holder.Reference<T>> holders();

    /** Tag membership is stored by entry id, so a tag can name entries registered later. */
    void bindTag(TagKey<T> tag, Iterable<ResourceLocation> ids);
    boolean isInTag(TagKey<T> tag, ResourceLocation id);
    Stream<TagKey<T>> getTagNames();

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }
    default Stream<T> stream() { return holders().filter(Holder::isBound).map(Holder::value); }
    @Override default java.util.Iterator<T> iterator() { return stream().iterator(); }

    default Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        // A tag that has not yet been bound or asked about gives empty here, unlike the game,
        // where every loaded tag is found.
        return getTagNames().anyMatch(tag::equals) ? Optional.of(new HolderSet.Named<>(this, tag)) : Optional.empty();
    }
    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return new HolderSet.Named<>(this, tag).stream().toList(); }
    default HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return self.key(); }
            @Override public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
            @Override public Stream<TagKey<T>> listTagIds() { return self.getTagNames(); }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return self.getHolder(key); }
            @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return self.getTag(tag); }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((Registry) registry).register(ResourceKey.create((ResourceKey) registry.key(), id), value);
        return value;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((Registry) registry).register(key, value);
        return value;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(ResourceKey.create((ResourceKey) registry.key(), id), value);
    }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key, value);
    }
}
