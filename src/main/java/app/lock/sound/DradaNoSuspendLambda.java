/*
 * Coroutine body that plays one SoundFilePlayer request through the host controller's player.
 * create copies host and request into a fresh instance for each continuation. invoke builds such
 * an instance and runs invokeSuspend right away. invokeSuspend rethrows a failed result before
 * calling play.
 */
package app.lock.sound;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DradaNoSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DradaNoController host;
    public final SoundFilePlayer request;

    public DradaNoSuspendLambda(DradaNoController host, SoundFilePlayer request, Continuation continuation) {
        super(2, continuation);
        this.host = host;
        this.request = request;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DradaNoSuspendLambda(host, request, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DradaNoSuspendLambda lambda = (DradaNoSuspendLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // Runs synchronously; invokeSuspend here always returns Unit, so no suspended marker has
        // to be passed back.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the resumed value is a Result failure this throws, so play is never reached after an
        // error.
        kotlin.ResultKt.throwOnFailure(result);
        DradaNoController c = host;
        SoundFilePlayer soundFile = request;
        c.player.play(soundFile);
        return Unit.INSTANCE;
    }
}
