/*
 * Registers two items, a hammer and a shield, each built through its no-argument constructor. The
 * register method hooks the deferred register onto the mod event bus so that both holders get
 * bound.
 */
package org.valrolix.petals.registry.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.item.custom.GrandSilverHammerItem;
import org.valrolix.petals.item.custom.GrandSilverShieldItem;

@SuppressWarnings("unused")
public class GrandSilverItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(BuiltInRegistries.ITEM, "valrolix");

    /**
     * The constructor reference serves as the supplier, so the hammer class needs a no-argument
     * constructor. The holder is typed to the subclass, so get returns it without a cast.
     */
    public static final DeferredHolder<Item, GrandSilverHammerItem> GRAND_SILVER_HAMMER = REGISTRY.register(
            "grand_silver_hammer",
            GrandSilverHammerItem::new
    );

    public static final DeferredHolder<Item, GrandSilverShieldItem> GRAND_SILVER_SHIELD = REGISTRY.register(
            "grand_silver_shield",
            GrandSilverShieldItem::new
    );

    public static void register(final IEventBus eventBus) {
        REGISTRY.register(eventBus);
    }
}
