/*
 * Declares four armour items, one for each armour slot, all built by the same armour class. Each
 * is queued in a deferred item register under the "valrolix" namespace, so an item is only
 * constructed when the game's item registry is being filled.
 */
package org.valrolix.petals.registry.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.item.armor.TestamentArmorItem;

@SuppressWarnings("unused")
public class AllArmorItems {
    /**
     * Entries only become items once this register is attached to the mod event bus. Ids must not
     * repeat across the other registers that use this same namespace.
     */
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(BuiltInRegistries.ITEM, "valrolix");

    public static final DeferredHolder<Item, TestamentArmorItem> TESTAMENT_HELMET = REGISTRY.register(
        "testament_helmet",
        () -> new TestamentArmorItem(ArmorItem.Type.HELMET)
    );
    public static final DeferredHolder<Item, TestamentArmorItem> TESTAMENT_CHESTPLATE = REGISTRY.register(
        "testament_chestplate",
        () -> new TestamentArmorItem(ArmorItem.Type.CHESTPLATE)
    );
    public static final DeferredHolder<Item, TestamentArmorItem> TESTAMENT_LEGGINGS = REGISTRY.register(
        "testament_leggings",
        () -> new TestamentArmorItem(ArmorItem.Type.LEGGINGS)
    );
    public static final DeferredHolder<Item, TestamentArmorItem> TESTAMENT_BOOTS = REGISTRY.register(
        "testament_boots",
        () -> new TestamentArmorItem(ArmorItem.Type.BOOTS)
    );
}
