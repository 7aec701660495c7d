// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.item;

import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Tensura's material items (tensura:<name>). */
public final class TensuraMaterialItems {
    private TensuraMaterialItems() {}

    public static final DeferredHolder<Item, Item> RAW_SILVER = item("raw_silver");
    public static final DeferredHolder<Item, Item> SILVER_INGOT = item("silver_ingot");
    public static final DeferredHolder<Item, Item> MAGIC_ORE = item("magic_ore");
    public static final DeferredHolder<Item, Item> MAGIC_STONE = item("magic_stone");
    public static final DeferredHolder<Item, Item> LOW_MAGISTEEL_INGOT = item("low_magisteel_ingot");
    public static final DeferredHolder<Item, Item> HIGH_MAGISTEEL_INGOT = item("high_magisteel_ingot");
    public static final DeferredHolder<Item, Item> PURE_MAGISTEEL_INGOT = item("pure_magisteel_ingot");
    public static final DeferredHolder<Item, Item> MITHRIL_INGOT = item("mithril_ingot");
    public static final DeferredHolder<Item, Item> ORICHALCUM_INGOT = item("orichalcum_ingot");
    public static final DeferredHolder<Item, Item> ADAMANTITE_INGOT = item("adamantite_ingot");
    public static final DeferredHolder<Item, Item> HIHIIROKANE_INGOT = item("hihiirokane_ingot");
    public static final DeferredHolder<Item, Item> ELEMENT_CORE_EMPTY = item("element_core_empty");
    public static final DeferredHolder<Item, Item> ELEMENT_CORE_EARTH = item("element_core_earth");
    public static final DeferredHolder<Item, Item> ELEMENT_CORE_FIRE = item("element_core_fire");
    public static final DeferredHolder<Item, Item> ELEMENT_CORE_SPACE = item("element_core_space");
    public static final DeferredHolder<Item, Item> ELEMENT_CORE_WATER = item("element_core_water");
    public static final DeferredHolder<Item, Item> ELEMENT_CORE_WIND = item("element_core_wind");
    public static final DeferredHolder<Item, Item> BLACK_FIRE_CHARGE = item("black_fire_charge");
    public static final DeferredHolder<Item, Item> WARP_CORE = item("warp_core");
    public static final DeferredHolder<Item, Item> DAEMON_CORE = item("daemon_core");

    private static DeferredHolder<Item, Item> item(String name) {
        return TensuraRegistration.register(BuiltInRegistries.ITEM, name, () -> new Item(new Item.Properties()));
    }
}
