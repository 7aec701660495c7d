// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Host side of Tensura's registries: each entry is created and registered under tensura:<name> when its holder class loads. */
public final class TensuraRegistration {
    private TensuraRegistration() {}

    public static final String MOD_ID = "tensura";

    public static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, name);
    }

    /**
     * Host entry (the loader calls it at registry time, before any entity exists): loads Tensura's content classes so
     * their attributes, effects, damage types, entity types, blocks, items, sounds, enchantments and tags are registered.
     */
    public static void bootstrap() {
        for (String name : new String[] {"attribute.TensuraAttributes", "effect.TensuraMobEffects", "entity.HumanEntityTypes",
                "block.TensuraBlocks", "item.TensuraMaterialItems", "item.TensuraMobDropItems", "item.TensuraToolItems",
                "item.TensuraConsumableItems", "sound.TensuraSoundEvents", "TensuraStats", "enchantment.TensuraEnchantments"}) {
            load("io.github.manasmods.tensura.registry." + name);
        }
        load("io.github.manasmods.tensura.damage.TensuraDamageTypes");
        load("io.github.manasmods.tensura.data.TensuraEntityTags");
        load("io.github.manasmods.tensura.data.TensuraBlockTags");
    }

    private static void load(String className) {
        try {
            Class.forName(className, true, TensuraRegistration.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <R, T extends R> DeferredHolder<R, T> register(Registry<R> registry, String name, Supplier<T> factory) {
        ResourceKey<R> key = ResourceKey.create((ResourceKey) registry.key(), id(name));
        Holder.Reference<R> ref = Registry.registerForHolder(registry, key, factory.get());
        return new Registered<>(key, ref);
    }

    /** A DeferredHolder already bound to its registered value. */
    private static final class Registered<R, T extends R> extends DeferredHolder<R, T> {
        private final Holder.Reference<R> ref;

        Registered(ResourceKey<R> key, Holder.Reference<R> ref) {
            super(key);
            this.ref = ref;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() { return (T) ref.value(); }

        @Override
        public R value() { return ref.value(); }

        @Override
        public boolean isBound() { return ref.isBound(); }
    }
}
