// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client;

/** A named key binding; isDown is set by the keyboard/mouse handlers (or directly by the host). */
public class KeyMapping {
    private final String name;
    private final int key;
    private boolean isDown;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public int getKey() { return key; }

    public boolean isDown() { return isDown; }

    public void setDown(boolean down) { this.isDown = down; }

    public boolean matches(int keyCode, int scanCode) { return keyCode == key; }

    public boolean isActiveAndMatches(int keyCode) { return keyCode == key; }
}
