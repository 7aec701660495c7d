// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Per-mod access to registrars. Entries registered through a Registrar are created, in registration order, when
 * the registry is filled: on the RegisterEvent for that registry (onRegister, the loader adds it to the mod bus)
 * or, if that has not happened yet, the first time the registrar or one of its suppliers is read.
 */
public final class RegistrarManager {
    private static final Map<String, RegistrarManager> MANAGERS = new ConcurrentHashMap<>();
    private static final List<RegistrarImpl<?>> ALL = new ArrayList<>();
    private final String modId;

    private RegistrarManager(String modId) { this.modId = modId; }

    public static RegistrarManager get(String modId) { return MANAGERS.computeIfAbsent(modId, RegistrarManager::new); }

    /**
     * typeGetter is ignored in this stub; Architectury throws IllegalStateException when it holds
     * elements.
     */
    @SafeVarargs
    public final <T> RegistrarBuilder<T> builder(ResourceLocation registryId, T... typeGetter) { return new RegistrarBuilder<>(this, registryId); }

    @SuppressWarnings("unchecked")
    <T> Registrar<T> createRegistrar(ResourceLocation registryId) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(registryId);
        if (registry == null) registry = BuiltInRegistries.create(ResourceKey.createRegistryKey(registryId));
        return track(new RegistrarImpl<>(registry));
    }

    private static <T> Registrar<T> track(RegistrarImpl<T> r) {
        synchronized (ALL) { ALL.add(r); }
        return r;
    }

    /** Fills every registrar of the event's registry (host hook for the mod bus). */
    public static void onRegister(RegisterEvent event) {
        List<RegistrarImpl<?>> copy;
        synchronized (ALL) { copy = List.copyOf(ALL); }
        for (RegistrarImpl<?> r : copy) if (r.registry.key().equals(event.getRegistryKey())) r.fill();
    }

    private static final class RegistrarImpl<T> implements Registrar<T> {
        final Registry<T> registry;
        private final Map<ResourceLocation, Supplier<? extends T>> pending = new LinkedHashMap<>();
        /**
         * Nothing in this stub adds to listeners, so fill never calls any; in Architectury these
         * callbacks come from Registrar.listen.
         */
        private final Map<ResourceLocation, List<Consumer<T>>> listeners = new LinkedHashMap<>();

        RegistrarImpl(Registry<T> registry) { this.registry = registry; }

        synchronized void fill() {
            if (pending.isEmpty()) return;
            Map<ResourceLocation, Supplier<? extends T>> todo = new LinkedHashMap<>(pending);
            pending.clear();
            todo.forEach((id, sup) -> {
                T value = Objects.requireNonNull(sup.get(), () -> "Registrar supplier returned null for " + id);
                Registry.register(registry, id, value);
                List<Consumer<T>> ls = listeners.remove(id);
                if (ls != null) ls.forEach(l -> l.accept(value));
            });
        }

        @Override public synchronized <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> supplier) {
            if (pending.containsKey(id) || registry.containsKey(id)) throw new IllegalArgumentException("Duplicate registration " + id + " in " + registry.key().location());
            pending.put(id, supplier);
            return supplier(id);
        }

        @SuppressWarnings("unchecked")
        private <E extends T> RegistrySupplier<E> supplier(ResourceLocation id) {
            RegistrarImpl<T> owner = this;
            return new RegistrySupplier<E>() {
                @Override public Registrar<E> getRegistrar() { return (Registrar<E>) owner; }
                @Override public ResourceLocation getId() { return id; }
                // Reading fills the registrar first, whereas Architectury's supplier reports
                // absent, and its get() throws, until the registry's RegisterEvent has run.
                @Override public boolean isPresent() { owner.fill(); return owner.registry.containsKey(id); }
                @Override public E get() {
                    owner.fill();
                    T v = owner.registry.get(id);
                    if (v == null) throw new NullPointerException("Registry Object not present: " + id);
                    return (E) v;
                }
                private Optional<Holder.Reference<T>> ref() { owner.fill(); return owner.registry.getHolder(id); }
                @Override public E value() { return get(); }
                @Override public boolean isBound() { return isPresent(); }
                @Override public boolean is(ResourceLocation location) { return id.equals(location); }
                @Override public boolean is(ResourceKey<E> key) { return key.location().equals(id) && key.registry().equals(owner.registry.key().location()); }
                @Override public boolean is(Predicate<ResourceKey<E>> predicate) { return predicate.test(getKey()); }
                @Override public boolean is(TagKey<E> tag) { return ref().map(r -> r.is((TagKey<T>) (TagKey<?>) tag)).orElse(false); }
                @Override public Stream<TagKey<E>> tags() { return ref().map(r -> r.tags().map(t -> (TagKey<E>) (TagKey<?>) t)).orElse(Stream.of()); }
                @Override public Optional<ResourceKey<E>> unwrapKey() { return Optional.of(getKey()); }
                @Override public Kind kind() { return Kind.REFERENCE; }
                @Override public String toString() { return "RegistrySupplier[" + owner.registry.key().location() + " / " + id + "]"; }
                @Override public boolean equals(Object o) { return o instanceof RegistrySupplier<?> s && s.getId().equals(id) && s.getRegistryKey() == getRegistryKey(); }
                @Override public int hashCode() { return id.hashCode(); }
            };
        }

        @Override public ResourceLocation getId(T value) { fill(); return registry.getKey(value); }
        @Override public T get(ResourceLocation id) { fill(); return registry.get(id); }
        @Override public boolean contains(ResourceLocation id) { fill(); return registry.containsKey(id); }
        @Override public Set<ResourceLocation> getIds() { fill(); return registry.keySet(); }
        @Override public ResourceKey<? extends Registry<T>> key() { return registry.key(); }
        @Override public Iterator<T> iterator() { fill(); return registry.iterator(); }
    }
}
