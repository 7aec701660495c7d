// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.item;

import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Tensura's food items (tensura:<name>). */
public final class TensuraConsumableItems {
    private TensuraConsumableItems() {}

    public static final DeferredHolder<Item, Item> BULLDEER_BEEF = food("bulldeer_beef", 4, 0.3F);
    public static final DeferredHolder<Item, Item> SPEAR_TORO_FIN = food("spear_toro_fin", 2, 0.2F);
    public static final DeferredHolder<Item, Item> RAW_GIANT_BAT_MEAT = food("raw_giant_bat_meat", 2, 0.2F);
    public static final DeferredHolder<Item, Item> RAW_GIANT_ANT_LEG = food("raw_giant_ant_leg", 2, 0.2F);
    public static final DeferredHolder<Item, Item> RAW_SPEAR_TORO_MEAT = food("raw_spear_toro_meat", 3, 0.3F);
    public static final DeferredHolder<Item, Item> RAW_SERPENT_MEAT = food("raw_serpent_meat", 3, 0.3F);
    public static final DeferredHolder<Item, Item> RAW_KNIGHT_SPIDER_LEG = food("raw_knight_spider_leg", 3, 0.3F);
    public static final DeferredHolder<Item, Item> RAW_ARMOURSAURUS_MEAT = food("raw_armoursaurus_meat", 4, 0.3F);
    public static final DeferredHolder<Item, Item> RAW_BLADE_TIGER_MEAT = food("raw_blade_tiger_meat", 4, 0.3F);
    public static final DeferredHolder<Item, Item> SISSIE_FIN = food("sissie_fin", 2, 0.2F);
    public static final DeferredHolder<Item, Item> RAW_SISSIE_MEAT = food("raw_sissie_meat", 3, 0.3F);
    public static final DeferredHolder<Item, Item> RAW_MEGALODON_MEAT = food("raw_megalodon_meat", 5, 0.4F);
    public static final DeferredHolder<Item, Item> RAW_CHARYBDIS_MEAT = food("raw_charybdis_meat", 8, 0.6F);

    private static DeferredHolder<Item, Item> food(String name, int nutrition, float saturation) {
        return TensuraRegistration.register(BuiltInRegistries.ITEM, name, () -> new Item(new Item.Properties()
                .food(new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation).build())));
    }
}
