// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Physical key input: updates held keys and key mappings, feeds the open screen, posts InputEvent.Key. */
public class KeyboardHandler {
    public static final int PRESS = 1;
    public static final int RELEASE = 0;
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(int key, int scanCode, int action, int modifiers) {
        minecraft.getWindow().setKeyDown(key, action != RELEASE);
        if (minecraft.screen != null) {
            if (action != RELEASE) minecraft.screen.keyPressed(key, scanCode, modifiers);
            else minecraft.screen.keyReleased(key, scanCode, modifiers);
        } else {
            for (KeyMapping mapping : minecraft.options.keyMappings) {
                if (mapping.matches(key, scanCode)) mapping.setDown(action != RELEASE);
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public void charTyped(char codePoint, int modifiers) {
        if (minecraft.screen != null) minecraft.screen.charTyped(codePoint, modifiers);
    }
}
