// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing; records what it was asked to draw (text, tooltips, items, textures, fills) so a test
 * can read a HUD or screen back.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnStrings = new ArrayList<>();
    private final List<DrawnText> drawnTexts = new ArrayList<>();
    private final List<String> tooltipLines = new ArrayList<>();
    private final List<ItemStack> drawnItems = new ArrayList<>();
    private final List<ResourceLocation> blitTextures = new ArrayList<>();
    private int fillCount;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public PoseStack pose() { return pose; }

    public List<String> getDrawnStrings() { return drawnStrings; }

    /** The strings drawn with where they were drawn (x, y of their top-left corner before the pose). */
    public List<DrawnText> getDrawnTexts() { return drawnTexts; }

    public record DrawnText(String text, int x, int y) { }

    public List<ResourceLocation> getBlitTextures() { return blitTextures; }

    public int getFillCount() { return fillCount; }

    /**
     * Does nothing in this stub, whereas Minecraft ends the batched draw buffers here so that what
     * was queued reaches the screen.
     */
    public void flush() {}

    public void fill(int minX, int minY, int maxX, int maxY, int color) { fillCount++; }

    public void fill(RenderType renderType, int minX, int minY, int maxX, int maxY, int color) { fillCount++; }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { fillCount++; }

    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blitTextures.add(atlas);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnStrings.add(text);
        drawnTexts.add(new DrawnText(text, x, y));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (String line : font.splitToStrings(text.getString(), lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (Component line : lines) tooltipLines.add(line.getString());
    }

    /**
     * Only the stack's hover name is recorded in this stub, whereas Minecraft builds and draws the
     * item's full tooltip lines.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltipLines.add(stack.getHoverName().getString());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawnItems.add(stack);
    }
}
