/*
 * Registers the THEM armor set, two THEM weapons and the greatkind plan item in the valrolix
 * namespace through one DeferredRegister. Each supplier runs only when the item registry event
 * fires, so the item constructors run then and not at class load. register must be called with the
 * mod event bus before that event, or no holder here ever binds.
 */
package org.valrolix.petals.registry.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.item.custom.GreatkindPlanItem;
import org.valrolix.petals.item.them.ThemArmorItem;
import org.valrolix.petals.item.them.ThemBleedWeaponItem;
import org.valrolix.petals.item.them.ThemSlowWeaponItem;

public class ThemItems {
    /**
     * This register uses the valrolix namespace, unlike the menu, particle and loot
     * registers. These item ids and their models, textures and lang keys therefore live under
     * valrolix:.
     */
    public static final DeferredRegister<Item> REGISTRY =
        DeferredRegister.create(BuiltInRegistries.ITEM, "valrolix");

    // ── THEM 방어 갑옷 ────────────────────────────────────────
    public static final DeferredHolder<Item, ThemArmorItem> THEM_HELMET =
        REGISTRY.register("them_helmet", () -> new ThemArmorItem(ArmorItem.Type.HELMET));

    /**
     * The four armor pieces share ThemArmorItem and differ only by the ArmorItem.Type they pass to
     * it.
     */
    public static final DeferredHolder<Item, ThemArmorItem> THEM_CHESTPLATE =
        REGISTRY.register("them_chestplate", () -> new ThemArmorItem(ArmorItem.Type.CHESTPLATE));

    public static final DeferredHolder<Item, ThemArmorItem> THEM_LEGGINGS =
        REGISTRY.register("them_leggings", () -> new ThemArmorItem(ArmorItem.Type.LEGGINGS));

    public static final DeferredHolder<Item, ThemArmorItem> THEM_BOOTS =
        REGISTRY.register("them_boots", () -> new ThemArmorItem(ArmorItem.Type.BOOTS));

    // ── THEM 공격 무기 ──
    public static final DeferredHolder<Item, ThemSlowWeaponItem> THEM_SLOW_WEAPON =
        REGISTRY.register("them_slow_weapon", ThemSlowWeaponItem::new);

    /**
     * These are method references to no-argument constructors, so the items take no settings from
     * this class.
     */
    public static final DeferredHolder<Item, ThemBleedWeaponItem> THEM_BLEED_WEAPON =
        REGISTRY.register("them_bleed_weapon", ThemBleedWeaponItem::new);

    // ── 위대한 종족 플랜 ──────────────────────────────────────
    public static final DeferredHolder<Item, GreatkindPlanItem> GREATKIND_PLAN =
        REGISTRY.register("greatkind_plan", GreatkindPlanItem::new);

    /**
     * Attaches REGISTRY to the given bus. Call it once while the mod is being constructed, because
     * a DeferredRegister can be attached to only one event bus and a second attach throws.
     */
    public static void register(IEventBus eventBus) {
        REGISTRY.register(eventBus);
    }
}
