/*
 * Saved state for the controller's evaluate routine across suspensions. It keeps the item, the
 * state, the left, right and active ids, the decision, the side and warmth flags, a count and a
 * timestamp.
 */
package app.blindspot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EvaluateContinuation extends ContinuationImpl {
    public BlindSpotController host;
    public Object item;
    public BlindSpotState state;
    public Integer leftId;
    public Integer rightId;
    public Integer activeId;
    public BlindSpotDecision decision;
    public boolean leftActive;
    public boolean rightActive;
    public boolean cameraWarm;
    public int count;
    public long timestamp;
    public Object result;
    public int label;
    public final BlindSpotController controller;

    public EvaluateContinuation(BlindSpotController blindSpotController, ContinuationImpl continuation) {
        super(continuation);
        this.controller = blindSpotController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resuming stores the value and sets label's sign bit as the resumption marker. evaluate
        // is then called again with this object, which carries all fields above back into the
        // routine.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BlindSpotController.evaluate(this.controller, this);
    }
}
