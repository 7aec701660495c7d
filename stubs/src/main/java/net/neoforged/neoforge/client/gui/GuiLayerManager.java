// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

/** The ordered, named HUD layers; render() draws them bottom to top. */
public class GuiLayerManager {
    private final List<NamedLayer> layers = new ArrayList<>();

    public void add(int index, ResourceLocation name, LayeredDraw.Layer layer) {
        for (NamedLayer existing : layers) {
            if (existing.name().equals(name)) throw new IllegalArgumentException("GUI layer " + name + " is already registered");
        }
        layers.add(index, new NamedLayer(name, layer));
    }

    public int size() { return layers.size(); }

    public List<NamedLayer> getLayers() { return List.copyOf(layers); }

    /**
     * Layers draw directly, unlike NeoForge, which posts cancellable RenderGuiLayerEvent.Pre and
     * Post around each.
     */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        guiGraphics.pose().pushPose();
        for (NamedLayer layer : layers) {
            layer.layer().render(guiGraphics, deltaTracker);
            guiGraphics.pose().translate(0.0F, 0.0F, LayeredDraw.Z_SEPARATION);
        }
        guiGraphics.pose().popPose();
    }

    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {}
}
