/*
 * Registers ten blood axe items that differ only in the tier number passed to their constructor,
 * and offers a lookup from that number to the registered instance. The register method binds all
 * ten holders by attaching the deferred register to the mod event bus. The tier method reads the
 * holders through get, so it must only be called after item registration has run.
 */
package org.valrolix.petals.registry.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.item.custom.BloodAxeItem;

@SuppressWarnings("unused")
public class BloodAxeItems {
    /**
     * Shares the "valrolix" namespace with the other item registers, so each id here must be
     * unique across all of them.
     */
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(BuiltInRegistries.ITEM, "valrolix");

    /**
     * Each supplier runs during item registration rather than at class load. The id suffix and the
     * tier argument rise in step from 1 to 10.
     */
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_1 = REGISTRY.register(
        "blood_axe_tier_1",
        () -> new BloodAxeItem(1)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_2 = REGISTRY.register(
        "blood_axe_tier_2",
        () -> new BloodAxeItem(2)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_3 = REGISTRY.register(
        "blood_axe_tier_3",
        () -> new BloodAxeItem(3)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_4 = REGISTRY.register(
        "blood_axe_tier_4",
        () -> new BloodAxeItem(4)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_5 = REGISTRY.register(
        "blood_axe_tier_5",
        () -> new BloodAxeItem(5)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_6 = REGISTRY.register(
            "blood_axe_tier_6",
            () -> new BloodAxeItem(6)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_7 = REGISTRY.register(
            "blood_axe_tier_7",
            () -> new BloodAxeItem(7)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_8 = REGISTRY.register(
            "blood_axe_tier_8",
            () -> new BloodAxeItem(8)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_9 = REGISTRY.register(
            "blood_axe_tier_9",
            () -> new BloodAxeItem(9)
    );
    public static final DeferredHolder<Item, BloodAxeItem> BLOOD_AXE_TIER_10 = REGISTRY.register(
            "blood_axe_tier_10",
            () -> new BloodAxeItem(10)
    );

    /**
     * Maps 1 to 9 to their own holders and sends every other value to the tier 10 axe. For
     * example, tier(10), tier(0), tier(-3) and tier(42) all return tier 10, so no input makes this
     * switch throw.
     */
    public static BloodAxeItem tier(final int tier) {
        return switch (tier) {
            case 1 -> BLOOD_AXE_TIER_1.get();
            case 2 -> BLOOD_AXE_TIER_2.get();
            case 3 -> BLOOD_AXE_TIER_3.get();
            case 4 -> BLOOD_AXE_TIER_4.get();
            case 5 -> BLOOD_AXE_TIER_5.get();
            case 6 -> BLOOD_AXE_TIER_6.get();
            case 7 -> BLOOD_AXE_TIER_7.get();
            case 8 -> BLOOD_AXE_TIER_8.get();
            case 9 -> BLOOD_AXE_TIER_9.get();
            default -> BLOOD_AXE_TIER_10.get();
        };
    }

    /**
     * Must be given the mod event bus before item registration fires. Otherwise none of the
     * holders ever bind, and get on them fails.
     */
    public static void register(IEventBus eventBus) {
        REGISTRY.register(eventBus);
    }
}
