/*
 * Declares the mod's eight menu types in the valrolix_tensura_addon namespace. Each one is built
 * with IMenuTypeExtension.create, so the client can rebuild the menu from extra bytes the server
 * sends when the menu opens. Each supplier runs only when the menu registry event fires, and
 * register must attach MENU_TYPES to the mod event bus before then for the holders to bind.
 */
package org.valrolix.petals.registry.menu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;
import org.valrolix.petals.menu.EvolutionMenu;
import org.valrolix.petals.menu.NobelCasingMenu;
import org.valrolix.petals.menu.SchrodingerEnchantMenu;
import org.valrolix.petals.menu.SchrodingerSelectorMenu;
import org.valrolix.petals.menu.SimoAmmoMenu;
import org.valrolix.petals.menu.UomoUniversaleMenu;
import org.valrolix.petals.menu.WaypointMenu;

public class PetalsMenuTypes {
    /**
     * The menu type is sent by its registry id when a menu opens. Client and server must register
     * the same ids under valrolix_tensura_addon.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
        DeferredRegister.create(BuiltInRegistries.MENU, "valrolix_tensura_addon");

    /**
     * IMenuTypeExtension.create expects a factory that takes a window id, the player inventory and
     * a RegistryFriendlyByteBuf, so WaypointMenu needs a constructor of that shape. The server has
     * to write whatever that constructor reads, in the same order.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<WaypointMenu>> WAYPOINT_MENU =
        MENU_TYPES.register("waypoint_menu",
            () -> IMenuTypeExtension.create(WaypointMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<EvolutionMenu>> EVOLUTION_MENU =
        MENU_TYPES.register("evolution_menu",
            () -> IMenuTypeExtension.create(EvolutionMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SchrodingerSelectorMenu>> SCHRODINGER_SELECTOR_MENU =
        MENU_TYPES.register("schrodinger_selector_menu",
            () -> IMenuTypeExtension.create(SchrodingerSelectorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SchrodingerEnchantMenu>> SCHRODINGER_ENCHANT_MENU =
        MENU_TYPES.register("schrodinger_enchant_menu",
            () -> IMenuTypeExtension.create(SchrodingerEnchantMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<EnigmaVorherrschaftMenu>> ENIGMA_VORHERRSCHAFT_MENU =
        MENU_TYPES.register("enigma_vorherrschaft_menu",
            () -> IMenuTypeExtension.create(EnigmaVorherrschaftMenu::new));

    /**
     * Renaming an id string such as uomo_universale_menu changes the registry id that both sides
     * must agree on, so client and server builds have to change together.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<UomoUniversaleMenu>> UOMO_UNIVERSALE_MENU =
        MENU_TYPES.register("uomo_universale_menu",
            () -> IMenuTypeExtension.create(UomoUniversaleMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<NobelCasingMenu>> NOBEL_CASING_MENU =
        MENU_TYPES.register("nobel_casing_menu",
            () -> IMenuTypeExtension.create(NobelCasingMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SimoAmmoMenu>> SIMO_AMMO_MENU =
        MENU_TYPES.register("simo_ammo_menu",
            () -> IMenuTypeExtension.create(SimoAmmoMenu::new));

    /**
     * Call this once during mod construction, because the register can be attached to only one
     * bus.
     */
    public static void register(IEventBus eventBus) {
        MENU_TYPES.register(eventBus);
    }
}
