// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/** A set of holders: a plain list (direct) or the live members of a registry tag (named). */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();
    int size();
    boolean contains(Holder<T> holder);
    Optional<TagKey<T>> unwrapKey();

    @Override default Iterator<Holder<T>> iterator() { return stream().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }
    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
        @Override public int size() { return contents.size(); }
        @Override public boolean contains(Holder<T> h) { return contents.contains(h); }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
    }

    class Named<T> implements HolderSet<T> {
        private final Registry<T> owner;
        private final TagKey<T> key;
        public Named(Registry<T> owner, TagKey<T> key) { this.owner = owner; this.key = key; }
        /**
         * Members are read from the registry on every call, not from a list bound when tags load,
         * so an unbound tag gives an empty stream here, whereas the game throws.
         */
        @Override public Stream<Holder<T>> stream() { return owner.holders().filter(h -> h.is(key)).map(h -> (Holder<T>) h); }
        @Override public int size() { return (int) stream().count(); }
        @Override public boolean contains(Holder<T> h) { return h.is(key); }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public String toString() { return "NamedSet(" + key + ")"; }
    }
}
