// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Raw input events posted on NeoForge.EVENT_BUS. */
public abstract class InputEvent extends Event {
    protected InputEvent() {}

    /** Mouse wheel outside of screens; cancelling keeps the hotbar from scrolling. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        /**
         * Only the vertical delta has a getter; NeoForge's event also exposes the horizontal
         * delta, cursor position and button states.
         */
        private final double scrollDeltaX;
        private final double scrollDeltaY;
        private final double mouseX;
        private final double mouseY;
        private final boolean leftDown;
        private final boolean middleDown;
        private final boolean rightDown;

        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, boolean leftDown, boolean middleDown,
                                   boolean rightDown, double mouseX, double mouseY) {
            this.scrollDeltaX = scrollDeltaX;
            this.scrollDeltaY = scrollDeltaY;
            this.leftDown = leftDown;
            this.middleDown = middleDown;
            this.rightDown = rightDown;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getScrollDeltaY() { return scrollDeltaY; }
    }

    /** A key press/release/repeat. */
    public static class Key extends InputEvent {
        /**
         * None of these fields has a getter, unlike NeoForge's Key event, which offers getKey,
         * getScanCode, getAction and getModifiers.
         */
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }
    }
}
