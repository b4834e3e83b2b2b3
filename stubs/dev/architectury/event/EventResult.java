// Stand-in for Architectury's EventResult, so that BV Skills runs without the game.
package dev.architectury.event;

/**
 * Only pass and interrupt-false exist here, whereas Architectury's EventResult also has true and
 * default interrupts.
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult INTERRUPT_FALSE = new EventResult(true, false);
    private final boolean interrupts;
    private final Boolean value;

    private EventResult(boolean interrupts, Boolean value) {
        this.interrupts = interrupts;
        this.value = value;
    }

    public static EventResult pass() {
        return PASS;
    }

    public static EventResult interruptFalse() {
        return INTERRUPT_FALSE;
    }

    public boolean interruptsFurtherEvaluation() {
        return interrupts;
    }

    public boolean isFalse() {
        return Boolean.FALSE.equals(value);
    }
}
