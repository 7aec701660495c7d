// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.item;

import io.github.manasmods.tensura.item.TensuraToolTiers;
import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Tensura's tools (tensura:<name>). */
public final class TensuraToolItems {
    private TensuraToolItems() {}

    public static final DeferredHolder<Item, Item> HIHIIROKANE_PICKAXE = TensuraRegistration.register(BuiltInRegistries.ITEM,
            "hihiirokane_pickaxe", () -> new PickaxeItem(TensuraToolTiers.HIHIIROKANE,
                    new Item.Properties().attributes(DiggerItem.createAttributes(TensuraToolTiers.HIHIIROKANE, 1.0F, -2.8F))));
}
