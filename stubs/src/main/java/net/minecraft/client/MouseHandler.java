// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Mouse input: position, buttons, wheel and look turning. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean leftDown;
    private boolean middleDown;
    private boolean rightDown;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    /** Moves the cursor to GUI-scaled coordinates. */
    public void setPos(double guiX, double guiY) {
        this.xpos = guiX;
        this.ypos = guiY;
    }

    /** Button 0 left, 1 right, 2 middle; action 1 press, 0 release. */
    public void onPress(int button, int action, int modifiers) {
        boolean down = action != 0;
        if (button == 0) leftDown = down; else if (button == 1) rightDown = down; else if (button == 2) middleDown = down;
        if (minecraft.screen != null) {
            if (down) minecraft.screen.mouseClicked(xpos, ypos, button);
            else minecraft.screen.mouseReleased(xpos, ypos, button);
            return;
        }
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if (mapping.getKey() == button) mapping.setDown(down);
        }
    }

    /** Wheel: scrolls the open screen, else posts MouseScrollingEvent and, if not cancelled, changes the hotbar slot. */
    public void onScroll(double xOffset, double yOffset) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(xpos, ypos, xOffset, yOffset);
            return;
        }
        if (minecraft.player == null) return;
        InputEvent.MouseScrollingEvent event = new InputEvent.MouseScrollingEvent(xOffset, yOffset, leftDown, middleDown, rightDown, xpos, ypos);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        if (yOffset != 0) {
            var inventory = minecraft.player.getInventory();
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(yOffset), 9);
        }
    }

    /** Turns the player by a raw mouse movement, scaled by the sensitivity after CalculatePlayerTurnEvent. */
    public void turnPlayer(double dx, double dy) {
        if (minecraft.player == null) return;
        CalculatePlayerTurnEvent event = NeoForge.EVENT_BUS.post(
                new CalculatePlayerTurnEvent(minecraft.options.getMouseSensitivity(), minecraft.options.isSmoothCamera()));
        double f = event.getMouseSensitivity() * 0.6D + 0.2D;
        double scale = f * f * f * 8.0D;
        var player = minecraft.player;
        float dPitch = (float) (dy * scale) * 0.15F;
        float dYaw = (float) (dx * scale) * 0.15F;
        player.setXRot(Math.max(-90.0F, Math.min(90.0F, player.getXRot() + dPitch)));
        player.setYRot(player.getYRot() + dYaw);
    }
}
