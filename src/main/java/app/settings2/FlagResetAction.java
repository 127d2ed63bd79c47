/*
 * Runs one fixed write on a captured MutableState when invoked with no arguments, the variant
 * choosing which: set false, set true, flip the current Boolean, clear to null, or start
 * steering-wheel key capture. Many variants perform the same write and differ only in their
 * number. The return is always Unit.
 */
package app.settings2;

import app.blindspot.callbacks.ClickCallback;
import androidx.compose.runtime.MutableState;
import com.fenvevia.norririx.cluster.SteeringWheelKeyService;
import kotlin.Unit;

/**
 * Composable callback action that sets, flips or clears a captured state, chosen by variant.
 */
public final class FlagResetAction implements ClickCallback {
    /**
     * Fixed at construction; picks one branch of invoke for the life of the action.
     */
    public final int variant;
    /**
     * Must hold a non-null Boolean for the flipping variants 7, 13, 15, 19 and 22; the other
     * variants overwrite it without reading it.
     */
    public final MutableState state;

    public FlagResetAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 6, 11, 12, 14, 16, 21, 23, 26 and 27 set false; 17, 18, 20, 24, 25, 28 and
        // any number not listed, negatives included, set true.
        switch (this.variant) {
            case 0:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7: {
                MutableState boxed = state;
                // Reads, casts and negates the current value, so true becomes false; a null value
                // makes the unboxing throw NullPointerException and a non-Boolean throws
                // ClassCastException.
                boxed.setValue(!(Boolean) boxed.getValue());
                return Unit.INSTANCE;
            }
            case 8:
                // Variants 8 and 9 store null rather than a Boolean.
                state.setValue(null);
                return Unit.INSTANCE;
            case 9:
                state.setValue(null);
                return Unit.INSTANCE;
            case 10:
                // Clears the service's key events and turns key capture on before the state
                // changes, so code reacting to the new state already sees capture active;
                // SteeringWheelStopTask.dispose reverses both service writes.
                SteeringWheelKeyService.keyEvents.setValue(null);
                SteeringWheelKeyService.keyCaptureActive = true;
                // Stores the ProbeDispatcher singleton rather than a Boolean in the state.
                state.setValue(ProbeDispatcher.INSTANCE);
                return Unit.INSTANCE;
            case 11:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 13: {
                int i = SettingsSections.NONE;
                MutableState boxed = state;
                boxed.setValue(!(Boolean) boxed.getValue());
                return Unit.INSTANCE;
            }
            case 14: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 15: {
                MutableState boxed = state;
                int i = SettingsSections.NONE;
                boxed.setValue(!(Boolean) boxed.getValue());
                return Unit.INSTANCE;
            }
            case 16: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 17: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 18: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 19: {
                MutableState boxed = state;
                int i = SettingsSections.NONE;
                boxed.setValue(!(Boolean) boxed.getValue());
                return Unit.INSTANCE;
            }
            case 20: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 21: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 22: {
                MutableState boxed = state;
                int i = SettingsSections.NONE;
                boxed.setValue(!(Boolean) boxed.getValue());
                return Unit.INSTANCE;
            }
            case 23: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 24: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 25: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 26: {
                int i = SettingsSections.NONE;
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 27: {
                MutableState boxed = state;
                int i = SettingsSections.NONE;
                // Variant 27 sets false and 28 sets true, even though they go through a local like
                // the flipping cases.
                boxed.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 28: {
                MutableState boxed = state;
                int i = SettingsSections.NONE;
                boxed.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            // Reached for any variant without its own case, such as 29 or -1, and stores true.
            default: {
                MutableState boxed = state;
                int i = SettingsSections.NONE;
                boxed.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
        }
    }
}
