package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import app.blindspot.callbacks.OneArgFunction;
import v4.Unit;

/**
 * Callback action that invokes a {@link OneArgFunction} with a fixed {@link SwipeConfig} argument.
 */
public final class LazyTaskAction implements ClickCallback {
    public final int variant;
    public final OneArgFunction callback;
    public final SwipeConfig config;

    /**
     * @param callback function invoked when the action runs
     * @param config argument passed to the callback
     * @param variant selects the branch taken on invocation
     */
    public LazyTaskAction(OneArgFunction callback, SwipeConfig config, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.config = config;
    }

    /**
     * Invokes the wrapped single-argument callback.
     *
     * @return unit result
     */
    @Override
    public final Object invoke() {
        // Every call invokes the callback again with the same config instance captured at
        // construction. Both variants pass that same argument.
        switch (this.variant) {
            case 0:
                this.callback.invoke(this.config);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.config);
                return Unit.INSTANCE;
        }
    }
}
