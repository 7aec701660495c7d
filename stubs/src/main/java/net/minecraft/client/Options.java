// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client;

import java.util.List;

/** Client settings: key bindings, hideGui, mouse sensitivity. */
public class Options {
    public boolean hideGui;
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    /** Mouse buttons use their button number as key code (0 left, 1 right). */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    public final List<KeyMapping> keyMappings = List.of(keyJump, keyShift, keyInventory, keyAttack, keyUse);
    private double sensitivity = 0.5D;
    private boolean smoothCamera;

    public double getMouseSensitivity() { return sensitivity; }

    public boolean isSmoothCamera() { return smoothCamera; }
}
