// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.enchantment;

import io.github.manasmods.tensura.data.TensuraTags;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;

/** Tensura's engraving enchantments (tensura:<name>): registered with the enchantment registry and in the tensura:engraving tag. */
public final class TensuraEnchantments {
    private TensuraEnchantments() {}

    public static final ResourceKey<Enchantment> KEEN_EDGE = key("keen_edge");
    public static final ResourceKey<Enchantment> HEAVY_STRIKE = key("heavy_strike");
    public static final ResourceKey<Enchantment> MAGIC_WARD = key("magic_ward");

    static {
        @SuppressWarnings("unchecked")
        Registry<Enchantment> registry = (Registry<Enchantment>) BuiltInRegistries.REGISTRY.get(Registries.ENCHANTMENT.location());
        Predicate<Item> melee = i -> i instanceof SwordItem || i instanceof AxeItem;
        register(registry, KEEN_EDGE, melee, 3, EquipmentSlotGroup.MAINHAND);
        register(registry, HEAVY_STRIKE, melee, 3, EquipmentSlotGroup.MAINHAND);
        register(registry, MAGIC_WARD, i -> i instanceof ArmorItem, 4, EquipmentSlotGroup.ARMOR);
        registry.bindTag(TensuraTags.Enchantments.ENGRAVING, List.of(KEEN_EDGE.location(), HEAVY_STRIKE.location(), MAGIC_WARD.location()));
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("tensura", name));
    }

    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, Predicate<Item> items, int maxLevel, EquipmentSlotGroup slot) {
        HolderSet<Item> set = new ItemsMatching(items);
        Registry.register(registry, key, new Enchantment(Component.translatable("enchantment.tensura." + key.location().getPath()),
                Enchantment.definition(set, set, 2, maxLevel, new Enchantment.Cost(10, 10), new Enchantment.Cost(40, 10), 4, slot), HolderSet.direct()));
    }

    /** The registered items a test accepts. */
    private record ItemsMatching(Predicate<Item> test) implements HolderSet<Item> {
        @Override public Stream<Holder<Item>> stream() { return BuiltInRegistries.ITEM.holders().filter(h -> test.test(h.value())).map(h -> (Holder<Item>) h); }
        @Override public int size() { return (int) stream().count(); }
        @Override public boolean contains(Holder<Item> holder) { return holder.isBound() && test.test(holder.value()); }
        @Override public Optional<TagKey<Item>> unwrapKey() { return Optional.empty(); }
    }
}
