// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** The registry implementation: insertion-ordered entries, numeric ids in registration order, tags by id. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new LinkedHashMap<>();
    private final Map<TagKey<T>, Set<TagKey<T>>> nestedTags = new LinkedHashMap<>();
    private final Set<TagKey<T>> loadedTags = new java.util.HashSet<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * There is no frozen check, so entries can be added at any time, whereas the game throws once
     * the registry is frozen.
     */
    @Override public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (value == null) throw new NullPointerException("Null value for " + entryKey);
        Holder.Reference<T> ref = byLocation.get(entryKey.location());
        if (ref != null && ref.isBound()) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        if (ref == null) {
            ref = new Holder.Reference<>(this, entryKey, null);
            byLocation.put(entryKey.location(), ref);
        }
        ref.bindValue(value);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }

    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? null : r.key().location();
    }
    @Override public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }
    @Override public T get(ResourceLocation id) {
        Holder.Reference<T> r = id == null ? null : byLocation.get(id);
        return r != null && r.isBound() ? r.value() : null;
    }
    @Override public boolean containsKey(ResourceLocation id) { Holder.Reference<T> r = byLocation.get(id); return r != null && r.isBound(); }
    @Override public boolean containsKey(ResourceKey<T> k) { return containsKey(k.location()); }
    @Override public Set<ResourceLocation> keySet() {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        bound().forEach(r -> out.add(r.key().location()));
        return Collections.unmodifiableSet(out);
    }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        bound().forEach(r -> out.add(new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value())));
        return Collections.unmodifiableSet(out);
    }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)).filter(Holder::isBound); }
    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }
    @Override public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId).stream(); }
    private Stream<Holder.Reference<T>> bound() { return List.copyOf(byId).stream(); }

    @Override public synchronized void bindTag(TagKey<T> tag, Iterable<ResourceLocation> ids) {
        Set<ResourceLocation> set = tags.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        for (ResourceLocation id : ids) set.add(id);
    }
    /** Tag members from the tag files on the classpath, read the first time the tag is asked about. */
    private synchronized void ensureLoaded(TagKey<T> tag) {
        if (!loadedTags.add(tag)) return;
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (String entry : net.minecraft.tags.TagLoader.load(key, tag.location())) {
            if (entry.startsWith("#")) nestedTags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).add(TagKey.create(key, ResourceLocation.parse(entry.substring(1))));
            else ids.add(ResourceLocation.parse(entry));
        }
        if (!ids.isEmpty() || nestedTags.containsKey(tag)) tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(ids);
    }

    @Override public boolean isInTag(TagKey<T> tag, ResourceLocation id) { return isInTag(tag, id, new java.util.HashSet<>()); }

    private boolean isInTag(TagKey<T> tag, ResourceLocation id, Set<TagKey<T>> seen) {
        if (!seen.add(tag)) return false;
        ensureLoaded(tag);
        Set<ResourceLocation> set = tags.get(tag);
        if (set != null && set.contains(id)) return true;
        for (TagKey<T> n : nestedTags.getOrDefault(tag, Set.of())) if (isInTag(n, id, seen)) return true;
        return false;
    }

    /**
     * Lists only tags passed to bindTag or already asked about through isInTag, because tag files
     * load lazily here; the game lists every tag loaded with the data.
     */
    @Override public Stream<TagKey<T>> getTagNames() { return List.copyOf(tags.keySet()).stream(); }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
