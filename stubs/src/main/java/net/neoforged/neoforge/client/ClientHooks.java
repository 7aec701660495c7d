// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** The client start-up sequence NeoForge runs on the mod bus. */
public final class ClientHooks {
    private ClientHooks() {}

    /**
     * Posts RegisterLayerDefinitions, RegisterRenderers, RegisterMenuScreensEvent and
     * RegisterGuiLayersEvent on the mod bus, bakes the renderers, then posts EntityRenderersEvent.AddLayers.
     */
    public static void setupClient(Minecraft minecraft, IEventBus modBus) {
        EntityModelSet models = minecraft.getEntityModels();
        // This method registers only the four player layers itself, while the real game bakes
        // every vanilla layer through LayerDefinitions.createRoots.
        models.register(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        models.register(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        models.register(ModelLayers.PLAYER_INNER_ARMOR, LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5F), 0.0F), 64, 32));
        models.register(ModelLayers.PLAYER_OUTER_ARMOR, LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0F), 0.0F), 64, 32));

        Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(definitions));
        definitions.forEach((location, supplier) -> models.register(location, supplier.get()));

        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterGuiLayersEvent(minecraft.gui.getLayers()));

        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        EntityRendererProvider.Context context = dispatcher.createContext();
        dispatcher.onResourceManagerReload(context);
        modBus.post(new EntityRenderersEvent.AddLayers(dispatcher.getRenderers(), dispatcher.getSkinMap(), context));
    }
}
