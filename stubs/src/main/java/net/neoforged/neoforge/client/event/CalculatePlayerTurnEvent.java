// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Lets listeners change the mouse sensitivity used to turn the player this frame. */
public class CalculatePlayerTurnEvent extends Event {
    private double mouseSensitivity;
    private boolean cinematicCameraEnabled;

    public CalculatePlayerTurnEvent(double mouseSensitivity, boolean cinematicCameraEnabled) {
        this.mouseSensitivity = mouseSensitivity;
        this.cinematicCameraEnabled = cinematicCameraEnabled;
    }

    public double getMouseSensitivity() { return mouseSensitivity; }

    public void setMouseSensitivity(double mouseSensitivity) { this.mouseSensitivity = mouseSensitivity; }
}
