/*
 * Coroutine body that hands the preview surface to the signal filter and writes a readable status
 * into a Compose state. It prepares the filter first when its generation is negative, then calls
 * accepts with a single pair of mode and surface. A missing surface, a rejection or a thrown error
 * each set status. An accepted surface leaves status as it was.
 */
package app.blindspot;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import android.graphics.RectF;
import android.view.Surface;

public final class PreviewSetupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SignalFilter host;
    public final PreviewTransform transform;
    public final int mode;
    public final MutableState status;

    public PreviewSetupCoroutine(SignalFilter signalFilter, PreviewTransform previewTransform, int i, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.host = signalFilter;
        this.transform = previewTransform;
        this.mode = i;
        this.status = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PreviewSetupCoroutine(this.host, this.transform, this.mode, this.status, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PreviewSetupCoroutine previewSetupCoroutine = (PreviewSetupCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        previewSetupCoroutine.invokeSuspend(unit);
        // invoke runs the body at once and always returns Unit.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SignalFilter signalFilter = this.host;
        // prepare is skipped once generation is zero or more, so repeated runs do not prepare
        // again.
        if (signalFilter.generation < 0) {
            signalFilter.prepare();
        }
        int mode = this.mode;
        PreviewTransform transform = this.transform;
        Surface surface = transform.surface;
        MutableState status = this.status;
        // With no surface yet, nothing is passed to the filter.
        if (surface == null) {
            RectF rightQuarter = PipSettingsDialog.RIGHT_QUARTER;
            status.setValue("surface not ready");
        } else {
            Object t;
            try {
                // Works like runCatching: a throw becomes a failure value instead of leaving the
                // coroutine, so status can report it below.
                t = Boolean.valueOf(signalFilter.accepts(CollectionsKt.listOf(new Pair<>(Integer.valueOf(mode), surface))));
            } catch (Throwable th) {
                t = ResultKt.createFailure(th);
            }
            // A false answer puts the filter holder's current list into status, one entry per line
            // with no length limit. For example, entries "a" and "b" become "a\nb".
            if (!(t instanceof Result.Failure) && !((Boolean) t).booleanValue()) {
                String joined = CollectionsKt.joinToString((Iterable) ((MutableStateFlow) signalFilter.holder.flow).getValue(), "\n", "", "", -1, "...", null);
                RectF rightQuarter = PipSettingsDialog.RIGHT_QUARTER;
                status.setValue(joined);
            }
            Throwable exception = t instanceof Result.Failure ? ((Result.Failure) t).exception : null;
            if (exception != null) {
                String message = exception.getMessage();
                // Falls back to the exception's simple class name when it has no message, so
                // status never receives null here.
                if (message == null) {
                    message = exception.getClass().getSimpleName();
                }
                RectF rightQuarter = PipSettingsDialog.RIGHT_QUARTER;
                status.setValue(message);
            }
        }
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
