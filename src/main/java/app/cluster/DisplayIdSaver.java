/*
 * Coroutine body that writes the held Display's id into SharedPreferences under the key
 * "direct_display_id". create binds the same preferences and display to a new continuation. invoke
 * creates that instance and runs it, and invokeSuspend performs the single write without
 * suspending.
 */
package app.cluster;

import android.content.SharedPreferences;
import android.view.Display;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DisplayIdSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SharedPreferences preferences;
    public final Display display;

    public DisplayIdSaver(SharedPreferences sharedPreferences, Display display, Continuation continuation) {
        super(2, continuation);
        this.preferences = sharedPreferences;
        this.display = display;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new DisplayIdSaver(this.preferences, this.display, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DisplayIdSaver) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // commit() blocks until the write is persisted and returns whether it succeeded. That
        // boxed Boolean becomes the coroutine's result.
        return this.preferences.edit().putInt("direct_display_id", this.display.getDisplayId()).commit();
    }
}
