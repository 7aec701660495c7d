// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.event;

import net.minecraft.world.InteractionResult;

/** A listener's answer: pass (keep going) or interrupt with true / false / default (null). */
public final class EventResult {
    private static final EventResult TRUE = new EventResult(true, true);
    private static final EventResult STOP = new EventResult(true, null);
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult FALSE = new EventResult(true, false);

    private final boolean interruptsFurtherEvaluation;
    private final Boolean value;

    private EventResult(boolean interrupts, Boolean value) { this.interruptsFurtherEvaluation = interrupts; this.value = value; }

    public static EventResult pass() { return PASS; }
    public static EventResult interrupt(Boolean value) { return value == null ? STOP : value ? TRUE : FALSE; }
    public static EventResult interruptTrue() { return TRUE; }
    public static EventResult interruptDefault() { return STOP; }
    public static EventResult interruptFalse() { return FALSE; }

    public boolean interruptsFurtherEvaluation() { return interruptsFurtherEvaluation; }
    public Boolean value() { return value; }
    public boolean isEmpty() { return value == null; }
    public boolean isPresent() { return value != null; }
    public boolean isTrue() { return Boolean.TRUE.equals(value); }
    public boolean isFalse() { return Boolean.FALSE.equals(value); }

    public InteractionResult asMinecraft() {
        if (isPresent()) return isTrue() ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        return InteractionResult.PASS;
    }

    @Override public String toString() { return "EventResult{interrupt=" + interruptsFurtherEvaluation + ", value=" + value + "}"; }
}
