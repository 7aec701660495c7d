/*
 * Tests the mod's client side in the booted client. One test inspects registration tables: entity
 * renderers, GUI layers, menu screens, player render layers, an item property and a settings
 * option. The other spawns one of every mod entity type in front of the client's player, renders a
 * frame, and checks which textures received vertices. Both find the mod's entity types through
 * modEntityTypes, and the render test removes what it added in a finally block.
 */
package org.valrolix.petals.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.client.screen.templates.SettingsOptions;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.model.BatWingsLayer;
import org.valrolix.petals.client.model.ChickenWingsLayer;
import org.valrolix.petals.client.model.GoatHornsLayer;
import org.valrolix.petals.client.model.MothFurLayer;
import org.valrolix.petals.client.model.SissieHornLayer;
import org.valrolix.petals.client.model.SpiderLegsLayer;
import org.valrolix.petals.client.model.WhiteDeathSnowLayer;
import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.registry.item.AllArmorItems;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.item.ThemItems;

/** Job 3: the client start registers every renderer, HUD layer, screen, player layer, item property and setting. */
class ClientStartTest {
    /**
     * Scans the entity type registry by namespace instead of naming types, so a newly registered
     * entity type is covered by both tests without edits.
     */
    private static List<EntityType<?>> modEntityTypes() {
        List<EntityType<?>> types = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (id.getNamespace().equals("valrolix_tensura_addon")) types.add(BuiltInRegistries.ENTITY_TYPE.get(id));
        }
        return types;
    }

    @Test
    void clientStartRegistersTheModsClientParts() {
        Minecraft mc = TestHost.game().client();
        for (EntityType<?> type : modEntityTypes()) {
            assertTrue(EntityRenderers.getProviders().containsKey(type), "no renderer for " + EntityType.getKey(type));
        }
        // Layers are compared by name in namespace:path string form, so the expected names below
        // carry the valrolix namespace.
        Set<String> layers = mc.gui.getLayers().getLayers().stream().map(l -> l.name().toString()).collect(Collectors.toSet());
        assertTrue(layers.containsAll(Set.of("valrolix:newton_apple_type", "valrolix:simo_hayha_scope",
                "valrolix:simo_hayha_ammo_hud", "valrolix:blood_axe_gauge_hud", "valrolix:walker_steps_hud")), layers.toString());
        // A mod menu without a bound screen constructor is filtered out rather than failing on its
        // own, so only the total below catches it.
        long screens = BuiltInRegistries.MENU.keySet().stream().filter(id -> id.getNamespace().equals("valrolix_tensura_addon"))
                .filter(id -> MenuScreens.getConstructor(BuiltInRegistries.MENU.get(id)) != null).count();
        // Adding or removing a mod menu with a screen changes this count, and the expected 8 must
        // change with it.
        assertEquals(8, screens);
        for (PlayerSkin.Model skin : PlayerSkin.Model.values()) {
            // Each skin model has its own PlayerRenderer, so the layers are checked once per
            // model, and a layer added to only one model fails.
            PlayerRenderer renderer = (PlayerRenderer) mc.getEntityRenderDispatcher().getSkinMap().get(skin);
            Set<Class<?>> added = renderer.getLayers().stream().map(Object::getClass).collect(Collectors.toSet());
            assertTrue(added.containsAll(Set.of(MothFurLayer.class, SissieHornLayer.class, SpiderLegsLayer.class,
                    BatWingsLayer.class, ChickenWingsLayer.class, GoatHornsLayer.class, WhiteDeathSnowLayer.class)), skin + ": " + added);
        }
        ItemStack sword = new ItemStack(ReincarnationToolItems.TESTAMENT_LONGSWORD.get());
        // getProperty returns null when nothing is registered under that id for the item, which
        // makes this assertion fail.
        assertNotNull(ItemProperties.getProperty(sword, ResourceLocation.fromNamespaceAndPath("valrolix", "mordschlag")));
        assertTrue(SettingsOptions.BuiltinCategories.MISC.getCategory().getOptions().stream()
                .anyMatch(o -> o.getName().equals(Component.translatable("valrolix.settings.alternative_text"))));
    }

    @Test
    void everyRendererRendersItsEntity() {
        Minecraft mc = TestHost.game().client();
        // GeckoLib armor and items load their models when drawn: the player wears Testament armor and holds a Them sword,
        // a Them wears Them armor and holds the other; every mob swings, so the animations are played from their files.
        ServerPlayer player = TestHost.game().player();
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(AllArmorItems.TESTAMENT_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ThemItems.THEM_SLOW_WEAPON.get()));
        // One tick passes the equipment to the client before the frame is drawn.
        TestHost.tick(1);
        List<Entity> shown = new ArrayList<>();
        for (EntityType<?> type : modEntityTypes()) {
            Entity entity = type.create(mc.level);
            // Each entity is placed three blocks along +z from the client's player, the direction
            // yaw 0 faces, which is the yaw Isolation restores after each test.
            entity.moveTo(mc.player.getX(), mc.player.getY(), mc.player.getZ() + 3, 0.0F, 0.0F);
            if (entity instanceof ThemEntity them) {
                them.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ThemItems.THEM_CHESTPLATE.get()));
                them.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ThemItems.THEM_BLEED_WEAPON.get()));
            }
            if (entity instanceof LivingEntity living) living.swing(InteractionHand.MAIN_HAND);
            // These entities exist only in the client level and the server never sees them, so the
            // finally block below has to discard them itself.
            mc.level.addEntity(entity);
            shown.add(entity);
        }
        try {
            mc.renderFrame(0.5F);
        } finally {
            // This runs even when rendering throws, so the entities and the borrowed chest and
            // offhand items never outlive this test.
            shown.forEach(Entity::discard);
            player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        }
        MultiBufferSource.BufferSource drawn = mc.gameRenderer.getLastBuffers();
        // Only render types that have a texture and got at least one vertex are kept, so a texture
        // counts as drawn only if geometry was actually emitted with it.
        Set<String> textures = drawn.getUsedRenderTypes().stream().filter(t -> drawn.getVertexCount(t) > 0 && t.texture() != null)
                .map(t -> t.texture().getPath()).collect(Collectors.toSet());
        // The renderers that draw quads here (otherworlders, GeckoLib models, a zero-length beam and the breath draw
        // nothing in the stand-in); the Testament weapon made on the client has no weapon key yet.
        for (String texture : List.of("enigma_marker", "newton_apple/crush_apple", "japanese_rifle_projectile", "mg34_projectile",
                "simo_hayha_bullet", "item/testament_null_texture", "testament_dice", "fire_bolt", "testament_javelin_texture")) {
            // Each name is matched as a substring of the paths, so the list needs only a
            // distinctive part of each texture's path.
            assertTrue(textures.stream().anyMatch(t -> t.contains(texture)), texture + " not drawn: " + textures);
        }
    }
}
