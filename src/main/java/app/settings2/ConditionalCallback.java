/*
 * Click handler that passes its stored integer to a one-argument callback when enabled and does
 * nothing otherwise.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import kotlin.Unit;

public final class ConditionalCallback implements ClickCallback {
    public final boolean enabled;
    public final OneArgFunction callback;
    public final int value;

    public ConditionalCallback(int i, OneArgFunction oneArgFunction, boolean z) {
        this.enabled = z;
        this.callback = oneArgFunction;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        if (this.enabled) {
            this.callback.invoke(Integer.valueOf(this.value));
        }
        // Unit is returned even when the callback was skipped, so the caller sees the same result
        // in both cases.
        return Unit.INSTANCE;
    }
}
