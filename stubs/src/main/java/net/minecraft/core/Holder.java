// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A registry entry handle: Reference (key + value, owned by a registry) or Direct (bare value). */
public interface Holder<T> {
    T value();
    boolean isBound();
    boolean is(ResourceLocation location);
    boolean is(ResourceKey<T> key);
    boolean is(Predicate<ResourceKey<T>> predicate);
    boolean is(TagKey<T> tag);
    Stream<TagKey<T>> tags();
    Optional<ResourceKey<T>> unwrapKey();
    default Kind kind() { return unwrapKey().isPresent() ? Kind.REFERENCE : Kind.DIRECT; }

    default boolean is(Holder<T> other) { return other == this || (unwrapKey().isPresent() && unwrapKey().equals(other.unwrapKey())) || (isBound() && other.isBound() && value() == other.value()); }
    default String getRegisteredName() { return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]"); }
    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    enum Kind { REFERENCE, DIRECT }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean isBound() { return true; }
        @Override public boolean is(ResourceLocation location) { return false; }
        @Override public boolean is(ResourceKey<T> key) { return false; }
        @Override public boolean is(Predicate<ResourceKey<T>> predicate) { return false; }
        @Override public boolean is(TagKey<T> tag) { return false; }
        @Override public Stream<TagKey<T>> tags() { return Stream.of(); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public Kind kind() { return Kind.DIRECT; }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    /** Entry of a registry; bound once the registry has its value. Tag membership is read from the owner registry. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        protected Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner; this.key = key; this.value = value;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound key of value " + value);
            return key;
        }

        @Override public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + (owner == null ? null : owner.key()));
            return value;
        }

        /** Binds the value (the registry does this when the entry is registered). */
        public void bindValue(T value) {
            // Here a bound value can never be swapped for another; the game throws this only for
            // intrusive holders and lets other references be rebound.
            if (this.value != null && this.value != value) throw new IllegalStateException("Can't change holder " + key + " value: " + this.value + " -> " + value);
            this.value = value;
        }

        @Override public boolean isBound() { return value != null; }
        @Override public boolean is(ResourceLocation location) { return key.location().equals(location); }
        @Override public boolean is(ResourceKey<T> key) { return this.key == key; }
        @Override public boolean is(Predicate<ResourceKey<T>> predicate) { return predicate.test(key); }
        @Override public boolean is(TagKey<T> tag) { return owner != null && owner.isInTag(tag, key.location()); }
        @Override public Stream<TagKey<T>> tags() { return owner == null ? Stream.of() : owner.getTagNames().filter(this::is); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
