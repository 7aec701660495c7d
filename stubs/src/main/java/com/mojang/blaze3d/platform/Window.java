// Stand-in for Mojang (com.mojang.blaze3d): a plain replacement written from this project's callers.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** The game window: framebuffer size, GUI scale, and which physical keys are held. */
public final class Window {
    private final int width;
    private final int height;
    private final double guiScale;
    private final Set<Integer> keysDown = new HashSet<>();

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    public boolean isKeyDown(int key) { return keysDown.contains(key); }

    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key); else keysDown.remove(key);
    }
}
