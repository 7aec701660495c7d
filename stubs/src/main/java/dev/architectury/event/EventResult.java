// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.event;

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
    public boolean interruptsFurtherEvaluation() { return interruptsFurtherEvaluation; }
    public boolean isFalse() { return Boolean.FALSE.equals(value); }

    @Override public String toString() { return "EventResult{interrupt=" + interruptsFurtherEvaluation + ", value=" + value + "}"; }
}
