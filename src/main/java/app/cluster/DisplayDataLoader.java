/*
 * Coroutine body that calls markRetryBoot on the held SplitVerdictStore and uses that call's
 * result as the coroutine's value. create copies the store into a fresh instance bound to the
 * given continuation. invoke builds that instance and runs invokeSuspend at once, which does its
 * work without suspending.
 */
package app.cluster;

import app.split.SplitVerdictStore;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DisplayDataLoader extends SuspendLambda implements Function2 {
    public final SplitVerdictStore source;

    public DisplayDataLoader(SplitVerdictStore store, Continuation continuation) {
        super(2, continuation);
        this.source = store;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new DisplayDataLoader(this.source, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DisplayDataLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure handed in from a previous step before the store is touched.
        ResultKt.throwOnFailure(result);
        return this.source.markRetryBoot();
    }
}
