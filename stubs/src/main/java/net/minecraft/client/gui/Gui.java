// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

/** The in-game HUD: the registered GUI layers, the action-bar message and the chat lines. */
public class Gui {
    private final Minecraft minecraft;
    private final GuiLayerManager layerManager = new GuiLayerManager();
    private final List<Component> chatMessages = new ArrayList<>();
    @Nullable private Component overlayMessageString;
    private int overlayMessageTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public GuiLayerManager getLayers() { return layerManager; }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        layerManager.render(guiGraphics, deltaTracker);
    }

    public void tick() {
        if (overlayMessageTime > 0 && --overlayMessageTime == 0) overlayMessageString = null;
    }

    /**
     * The animateColor flag is ignored in this stub, whereas Minecraft keeps it to cycle the
     * colour of the action-bar text while it shows.
     */
    public void setOverlayMessage(Component component, boolean animateColor) {
        this.overlayMessageString = component;
        this.overlayMessageTime = 60;
    }

    @Nullable public Component getOverlayMessage() { return overlayMessageString; }

    public void addChatMessage(Component message) { chatMessages.add(message); }
}
