/*
 * Coroutine body that asks the controller's signal filter whether a list of items is accepted, and
 * returns the answer as a Boolean. On its first run for a controller it sets pendingRestore and
 * prepares the filter, so later runs skip preparation.
 */
package app.blindspot;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

public final class DecisionCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BlindSpotController host;
    public final Object items;

    public DecisionCheckCoroutine(BlindSpotController blindSpotController, List list, Continuation continuation) {
        super(2, continuation);
        this.host = blindSpotController;
        this.items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DecisionCheckCoroutine(this.host, (List) this.items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the other coroutine bodies here, invoke returns the body's Boolean rather than
        // Unit.
        return ((DecisionCheckCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        List list;
        ResultKt.throwOnFailure(obj);
        BlindSpotController blindSpotController = this.host;
        boolean restored = blindSpotController.pendingRestore;
        SignalFilter signalFilter = blindSpotController.signalFilter;
        // pendingRestore acts as a one-time latch on the controller: once it is true, this path
        // never calls prepare again.
        if (!restored) {
            blindSpotController.pendingRestore = true;
            signalFilter.prepare();
        }
        boolean z = false;
        // While generation is negative, the result stays false and accepts is never called.
        if (signalFilter.generation >= 0) {
            list = (List) this.items;
            if (signalFilter.accepts(list)) {
                z = true;
            }
        }
        return Boolean.valueOf(z);
    }
}
