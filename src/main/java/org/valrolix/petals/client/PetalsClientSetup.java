/*
 * Sets up the client side of the mod on the mod event bus. It binds entity types to their
 * renderers, adds HUD layers above the vanilla ones, and maps menu types to screen factories.
 * During client setup it also registers an item model property and adds a toggle to Tensura's
 * settings screen. Each handler reads deferred registry entries with get(), relying on those
 * entries being registered before these client events fire.
 */
package org.valrolix.petals.client;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.client.screen.templates.SettingsOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.valrolix.petals.client.event.BloodAxeGaugeHudLayer;
import org.valrolix.petals.client.event.NewtonAppleOverlay;
import org.valrolix.petals.client.event.SimoHayhaAmmoHudLayer;
import org.valrolix.petals.client.event.SimoHayhaScopeHandler;
import org.valrolix.petals.client.event.WalkerStepsHudLayer;
import org.valrolix.petals.client.renderer.BloodLeechRenderer;
import org.valrolix.petals.client.renderer.DiceRenderer;
import org.valrolix.petals.client.renderer.EnigmaMarkerRenderer;
import org.valrolix.petals.client.renderer.FireBoltProjectileRenderer;
import org.valrolix.petals.client.renderer.GrandSilverDomeShardRenderer;
import org.valrolix.petals.client.renderer.GrandSilverFragmentRenderer;
import org.valrolix.petals.client.renderer.GravityAppleRenderer;
import org.valrolix.petals.client.renderer.JapaneseGrenadeProjectileRenderer;
import org.valrolix.petals.client.renderer.JapaneseRifleProjectileRenderer;
import org.valrolix.petals.client.renderer.JavelinProjectileRenderer;
import org.valrolix.petals.client.renderer.MG34ProjectileRenderer;
import org.valrolix.petals.client.renderer.RibaudequinBoltRenderer;
import org.valrolix.petals.client.renderer.SimoHayhaBulletRenderer;
import org.valrolix.petals.client.renderer.SpatialBreathRenderer;
import org.valrolix.petals.client.renderer.SpatialTargetCubeRenderer;
import org.valrolix.petals.client.renderer.TestamentWeaponRenderer;
import org.valrolix.petals.client.renderer.TomahawkProjectileRenderer;
import org.valrolix.petals.client.screen.EnigmaVorherrschaftScreen;
import org.valrolix.petals.client.screen.EvolutionScreen;
import org.valrolix.petals.client.screen.NobelCasingScreen;
import org.valrolix.petals.client.screen.SchrodingerEnchantScreen;
import org.valrolix.petals.client.screen.SchrodingerSelectorScreen;
import org.valrolix.petals.client.screen.SimoAmmoScreen;
import org.valrolix.petals.client.screen.UomoUniversaleScreen;
import org.valrolix.petals.client.screen.WaypointScreen;
import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.item.testament.LongSword;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.menu.PetalsMenuTypes;
import org.slf4j.Logger;

/**
 * Dist.CLIENT keeps this subscriber, and the client-only classes it names, from being loaded on a
 * dedicated server. Bus MOD selects mod lifecycle and registration events rather than game events.
 */
@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class PetalsClientSetup {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Binds seventeen entity types to their renderers by constructor reference. Each renderer is
     * built later from the renderer provider context when the renderer set is created.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(PetalsEntityTypes.JAPANESE_RIFLE_PROJECTILE.get(),
                JapaneseRifleProjectileRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.JAPANESE_GRENADE_PROJECTILE.get(),
                JapaneseGrenadeProjectileRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.MG34_PROJECTILE.get(),
                MG34ProjectileRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.SPATIAL_TARGET_CUBE.get(),
                SpatialTargetCubeRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.SPATIAL_BREATH.get(),
                SpatialBreathRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.TOMAHAWK_PROJECTILE.get(),
                TomahawkProjectileRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.JAVELIN_PROJECTILE.get(),
                JavelinProjectileRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.FIRE_BOLT.get(),
                FireBoltProjectileRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.RIBAUDEQUIN_BOLT.get(),
                RibaudequinBoltRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.DICE.get(),
                DiceRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.TESTAMENT_WEAPON.get(),
                TestamentWeaponRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.ENIGMA_MARKER.get(),
                EnigmaMarkerRenderer::new);
        // The leeches spawned by the blood flood on the server are drawn by this renderer.
        event.registerEntityRenderer(PetalsEntityTypes.BLOOD_LEECH.get(),
                BloodLeechRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.GRAVITY_APPLE.get(),
                GravityAppleRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.SIMO_HAYHA_BULLET.get(),
                SimoHayhaBulletRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.GRAND_SILVER_FRAGMENT.get(),
                GrandSilverFragmentRenderer::new);
        event.registerEntityRenderer(PetalsEntityTypes.GRAND_SILVER_DOME_SHARD.get(),
                GrandSilverDomeShardRenderer::new);
    }

    /**
     * Each layer gets a unique id in the "valrolix" namespace. Each registerAboveAll call places
     * its layer above every layer registered so far, so call order sets the drawing order among
     * these five, and the walker steps HUD is drawn last.
     */
    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("valrolix", "newton_apple_type"),
                new NewtonAppleOverlay()
        );
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("valrolix", "simo_hayha_scope"),
                new SimoHayhaScopeHandler.ReticleLayer()
        );
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("valrolix", "simo_hayha_ammo_hud"),
                new SimoHayhaAmmoHudLayer()
        );
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("valrolix", "blood_axe_gauge_hud"),
                new BloodAxeGaugeHudLayer()
        );
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("valrolix", "walker_steps_hud"),
                new WalkerStepsHudLayer()
        );
    }

    /**
     * Maps each menu type to the screen built when the server opens that menu. Each factory takes
     * the menu class its menu type creates.
     */
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each lambda passes the menu, the player inventory and the title straight to the screen
        // constructor. The menu argument's type is the one the menu type was declared with, so
        // each screen must accept that menu class.
        event.register(PetalsMenuTypes.WAYPOINT_MENU.get(),
                (menu, inventory, title) -> new WaypointScreen(menu, inventory, title));
        event.register(PetalsMenuTypes.EVOLUTION_MENU.get(),
                (menu, inventory, title) -> new EvolutionScreen(menu, inventory, title));
        event.register(PetalsMenuTypes.SCHRODINGER_SELECTOR_MENU.get(),
                (menu, inventory, title) -> new SchrodingerSelectorScreen(menu, inventory, title));
        event.register(PetalsMenuTypes.SCHRODINGER_ENCHANT_MENU.get(),
                (menu, inventory, title) -> new SchrodingerEnchantScreen(menu, inventory, title));
        event.register(PetalsMenuTypes.ENIGMA_VORHERRSCHAFT_MENU.get(),
                (menu, inventory, title) -> new EnigmaVorherrschaftScreen(menu, inventory, title));
        event.register(PetalsMenuTypes.UOMO_UNIVERSALE_MENU.get(),
                (menu, inventory, title) -> new UomoUniversaleScreen(menu, inventory, title));
        event.register(PetalsMenuTypes.NOBEL_CASING_MENU.get(),
                (menu, inventory, title) -> new NobelCasingScreen(menu, inventory, title));
        event.register(PetalsMenuTypes.SIMO_AMMO_MENU.get(),
                (menu, inventory, title) -> new SimoAmmoScreen(menu, inventory, title));
        // Logged only after all eight factories are registered.
        LOGGER.info("Petals screens registered");
    }

    /**
     * Runs once during client setup. The registrations are wrapped in enqueueWork, which runs them
     * on the main thread after parallel mod setup, because ItemProperties is not built for
     * concurrent registration.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        LOGGER.info("Petals Client Setup - Registering screens");
        LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
        event.enqueueWork(() -> {
            // The predicate returns 1.0 when LongSword.isMordschlag reports true and 0.0
            // otherwise. An item model override keyed on "valrolix:mordschlag" with a threshold
            // above 0 therefore switches model only while that state holds.
            ItemProperties.register(
                    ReincarnationToolItems.TESTAMENT_LONGSWORD.get(),
                    ResourceLocation.fromNamespaceAndPath("valrolix", "mordschlag"),
                    (stack, level, entity, seed) ->
                            LongSword.isMordschlag(stack) ? 1.0F : 0.0F);

            // The config object is fetched once and captured by both the toggle and the getter
            // below, so they read and change the same instance.
            var textConfig = ConfigRegistry.getConfig(PetalsClientTextConfig.class);
            // The same handler fills both press slots of the option, so either one flips the
            // value. Each press inverts the stored flag, turning true into false and back, and
            // then saves.
            Button.OnPress toggle = b -> {
                textConfig.useAlternativeText = !textConfig.useAlternativeText;
                // Saving on each press persists the choice right away instead of waiting for
                // shutdown.
                textConfig.save();
            };
            // The getter reads the live field on every call, so the option shows the current value
            // after each toggle. The option is filed under Tensura's built-in misc category.
            SettingsOptions.addOption(
                    new SettingsOptions.BooleanOption(
                            Component.translatable("valrolix.settings.alternative_text"),
                            () -> textConfig.useAlternativeText,
                            Component.translatable("valrolix.settings.alternative_text.tooltip"),
                            toggle,
                            toggle),
                    SettingsOptions.BuiltinCategories.MISC.getCategory());
        });
    }
}
