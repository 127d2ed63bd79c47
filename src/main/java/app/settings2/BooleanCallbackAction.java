/*
 * Turns a captured boolean into one call of a one-argument callback when invoked with no
 * arguments: variant 0 always passes the inverse, variant 1 passes true and any other variant
 * passes false, those two only when the captured value is true.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import kotlin.Unit;

/**
 * Zero-argument callback that passes a boolean derived from the captured value to a one-argument callback.
 */
public final class BooleanCallbackAction implements ClickCallback {
    public final int variant;
    public final boolean value;
    public final OneArgFunction callback;

    public BooleanCallbackAction(int variant, OneArgFunction callback, boolean value) {
        this.variant = variant;
        this.value = value;
        this.callback = callback;
    }

    /**
     * Fixes the variant at 0, so invoke always calls the callback; for value true it passes false.
     */
    public BooleanCallbackAction(OneArgFunction callback, boolean value) {
        this.variant = 0;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        Boolean bool;
        switch (this.variant) {
            case 0:
                bool = !this.value;
                this.callback.invoke(bool);
                return Unit.INSTANCE;
            case 1:
                // When the value is false, variants other than 0 skip the callback but still
                // return Unit.
                if (this.value) {
                    bool = Boolean.TRUE;
                    this.callback.invoke(bool);
                }
                return Unit.INSTANCE;
            default:
                if (this.value) {
                    bool = Boolean.FALSE;
                    this.callback.invoke(bool);
                }
                return Unit.INSTANCE;
        }
    }
}
