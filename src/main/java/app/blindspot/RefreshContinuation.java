/*
 * Saved state for a suspended refresh call on the controller, holding one boolean flag, the last
 * result and the resume label.
 */
package app.blindspot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public boolean flag;
    public Object result;
    public int label;
    public final BlindSpotController controller;

    public RefreshContinuation(BlindSpotController blindSpotController, ContinuationImpl continuation) {
        super(continuation);
        this.controller = blindSpotController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resuming stores the value, marks label with its sign bit as a resumption, and re-enters
        // refresh with this object.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.refresh(false, this);
    }
}
