/*
 * Coroutine body that releases the host controller's signal filter. invoke builds a fresh instance
 * for the given continuation, runs it immediately and returns Unit. A failed resume value is
 * rethrown before release, so release happens only on a normal start.
 */
package app.blindspot;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

public final class ReleaseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BlindSpotController host;

    public ReleaseCoroutine(BlindSpotController blindSpotController, Continuation continuation) {
        super(2, continuation);
        this.host = blindSpotController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReleaseCoroutine releaseCoroutine = (ReleaseCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        releaseCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // signalFilter is read from the controller when the body runs, not when the coroutine is
        // constructed.
        this.host.signalFilter.release();
        return Unit.INSTANCE;
    }
}
