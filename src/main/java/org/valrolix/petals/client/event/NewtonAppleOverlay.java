/*
 * While the public volatile flag visible is set, draws the selected apple type's icon and its
 * translated label near the lower left of the screen. Neither field is written inside this class.
 * Because both are volatile, a write from another thread is seen by the render thread.
 */
package org.valrolix.petals.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

import org.valrolix.petals.ability.skill.unique.GravityAuraHelper;

public class NewtonAppleOverlay implements LayeredDraw.Layer {
    // Client-side state: whether the overlay is shown and which apple type is selected
    public static volatile boolean visible = false;
    public static volatile int clientAppleType = 0;

    private static final int ICON_SIZE = 20;
    private static final int ICON_SRC = 160;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!visible) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;

        GravityAuraHelper.AppleType[] types = GravityAuraHelper.AppleType.values();
        // floorMod wraps any index into range. With three types, for example, -1 selects the last
        // type and 4 selects the second.
        GravityAuraHelper.AppleType type = types[Math.floorMod(clientAppleType, types.length)];

        int x = 8;
        int y = mc.getWindow().getGuiScaledHeight() - 180;

        // The whole 160×160 texture is drawn scaled down to 20×20.
        graphics.blit(type.icon(),
                x, y, ICON_SIZE, ICON_SIZE,
                0.0F, 0.0F, ICON_SRC, ICON_SRC, ICON_SRC, ICON_SRC);

        Component label = Component.translatable("valrolix.overlay.fruit_of_gravity.apple")
                .append(": ").append(type.displayName());
        // The label starts 4 pixels right of the icon and is vertically centred against it, with a
        // shadow.
        graphics.drawString(mc.font, label, x + ICON_SIZE + 4, y + (ICON_SIZE - mc.font.lineHeight) / 2, 0xFFFFFF, true);
    }
}
