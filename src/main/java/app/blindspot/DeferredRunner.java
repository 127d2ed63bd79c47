/*
 * When invoked, runs a reset-and-load step and then a follow-up action, in that order. Both values
 * of kind take the same path: PipSettingsDialog.resetAndLoad with the stored state, preview
 * transform and signal filter, then action.
 */
package app.blindspot;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredRunner implements Function0 {
    public final int kind;
    public final Function0 action;
    public final MutableState owner;
    public final PreviewTransform transform;
    public final SignalFilter config;

    public DeferredRunner(Function0 function0, MutableState state, PreviewTransform previewTransform, SignalFilter signalFilter, int i) {
        this.kind = i;
        this.action = function0;
        this.owner = state;
        this.transform = previewTransform;
        this.config = signalFilter;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PipSettingsDialog.resetAndLoad(this.owner, this.transform, this.config);
                // action runs only after resetAndLoad returns; if resetAndLoad throws, action is
                // skipped.
                this.action.invoke();
                break;
            default:
                PipSettingsDialog.resetAndLoad(this.owner, this.transform, this.config);
                this.action.invoke();
                break;
        }
        return Unit.INSTANCE;
    }
}
