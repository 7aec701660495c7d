// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.item;

import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Items dropped by Tensura's mobs (tensura:<name>). */
public final class TensuraMobDropItems {
    private TensuraMobDropItems() {}

    public static final DeferredHolder<Item, Item> HELL_MOTH_SILK =
            TensuraRegistration.register(BuiltInRegistries.ITEM, "hell_moth_silk", () -> new Item(new Item.Properties()));
}
