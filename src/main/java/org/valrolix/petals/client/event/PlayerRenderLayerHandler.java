/*
 * Sets up extra player render layers and a replacement renderer for the Nobel Casing. On the mod
 * bus, registerLayerDefinitions registers six model layer definitions. onAddLayers then attaches
 * seven layers to both the wide and the slim player renderers, and builds nobelCasingRenderer from
 * the event context. The nested class listens on the game bus. When a player's casing phase is
 * FINISH, it cancels the normal player render and draws nobelCasingRenderer instead. That path
 * therefore relies on AddLayers having already run.
 */
package org.valrolix.petals.client.event;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.valrolix.petals.client.model.BatWingsLayer;
import org.valrolix.petals.client.model.BatWingsModel;
import org.valrolix.petals.client.model.ChickenWingsLayer;
import org.valrolix.petals.client.model.ChickenWingsModel;
import org.valrolix.petals.client.model.GoatHornsLayer;
import org.valrolix.petals.client.model.GoatHornsModel;
import org.valrolix.petals.client.model.MothFurLayer;
import org.valrolix.petals.client.model.MothFurModel;
import org.valrolix.petals.client.model.SissieHornLayer;
import org.valrolix.petals.client.model.SissieHornModel;
import org.valrolix.petals.client.model.SpiderLegsLayer;
import org.valrolix.petals.client.model.SpiderLegsModel;
import org.valrolix.petals.client.model.WhiteDeathSnowLayer;
import org.valrolix.petals.client.renderer.NobelCasingRenderer;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelPhase;

/**
 * Registe les ModelLayerLayer et les couches de rendu du joueur
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PlayerRenderLayerHandler {

	/**
	 * This is assigned in onAddLayers and read every frame by NobelCasingPlayerRender. It is null
	 * until AddLayers has fired.
	 */
	public static NobelCasingRenderer nobelCasingRenderer;

    /**
     * Register la définition des couches
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Fur layer
        event.registerLayerDefinition(MothFurLayer.LAYER_LOCATION, MothFurModel::createFurLayer);

        // Horn layer
        event.registerLayerDefinition(SissieHornLayer.LAYER_LOCATION, SissieHornModel::createHornLayer);

        // Spider legs layer
        event.registerLayerDefinition(SpiderLegsLayer.LAYER_LOCATION, SpiderLegsModel::createLegsLayer);

        // Bat wings layer
        event.registerLayerDefinition(BatWingsLayer.LAYER_LOCATION, BatWingsModel::createWingsLayer);

        // Chicken wings layer
        event.registerLayerDefinition(ChickenWingsLayer.LAYER_LOCATION, ChickenWingsModel::createWingsLayer);

        // Goat horns layer
        event.registerLayerDefinition(GoatHornsLayer.LAYER_LOCATION, GoatHornsModel::createHornsLayer);
    }

    /**
     * Register les couches pour les Entités
     */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Apply to default player (Steve) and slim player (Alex)
        addLayerToPlayerRenderer(event, PlayerSkin.Model.WIDE);
        // The wide and slim skin models have separate PlayerRenderer instances, so each one needs
        // the layers added on its own.
        addLayerToPlayerRenderer(event, PlayerSkin.Model.SLIM);

		// It is built here because AddLayers supplies the renderer context that the
		// NobelCasingRenderer constructor takes.
		nobelCasingRenderer = new NobelCasingRenderer(event.getContext());
	}

    @SuppressWarnings("unchecked")
    private static void addLayerToPlayerRenderer(EntityRenderersEvent.AddLayers event, PlayerSkin.Model skinType) {
        // L'API de NeoForge utilise des Wildcards ("?")
        EntityRenderer<? extends Player> renderer = event.getSkin(skinType);

        // Safe cast: On utilise un bind pattern '(cast && variable)' pour vérifier et récupérer en une fois
        if (renderer instanceof PlayerRenderer playerRenderer) {

            // Each model-based layer bakes its model from event.getEntityModels(), using the
            // locations registered in registerLayerDefinitions. WhiteDeathSnowLayer takes only the
            // parent renderer and needs no definition.
            playerRenderer.addLayer(new MothFurLayer(playerRenderer, event.getEntityModels()));
            playerRenderer.addLayer(new SissieHornLayer(playerRenderer, event.getEntityModels()));
			playerRenderer.addLayer(new SpiderLegsLayer(playerRenderer, event.getEntityModels()));
			playerRenderer.addLayer(new BatWingsLayer(playerRenderer, event.getEntityModels()));
			playerRenderer.addLayer(new ChickenWingsLayer(playerRenderer, event.getEntityModels()));
			playerRenderer.addLayer(new GoatHornsLayer(playerRenderer, event.getEntityModels()));
			playerRenderer.addLayer(new WhiteDeathSnowLayer(playerRenderer));
        }
	}

	/**
	 * Draws a player whose Nobel Casing is in the FINISH phase with nobelCasingRenderer in place of
	 * the player model.
	 */
	@EventBusSubscriber(modid = "valrolix_tensura_addon", value = Dist.CLIENT)
	public static class NobelCasingPlayerRender {
		@SubscribeEvent
		public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
			Player player = event.getEntity();
			// A player in any other phase keeps the normal model and layers.
			if (NobelCasingData.getFrom(player).getPhase() != NobelPhase.FINISH) return;
			// Cancelling the Pre event stops the standard player model and all of its layers. Only
			// the casing is drawn, rotated by the player's yaw with the event's pose stack,
			// buffers and light.
			event.setCanceled(true);
			nobelCasingRenderer.render(player, player.getYRot(), event.getPartialTick(), event.getPoseStack(),
					event.getMultiBufferSource(), event.getPackedLight());
		}
	}
}
