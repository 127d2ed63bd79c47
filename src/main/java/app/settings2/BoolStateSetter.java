/*
 * Writes a fixed Boolean into one Compose MutableState each time it is invoked, with the value
 * picked by an index set at construction: indexes 0, 4, 5 and 6 write true, while 1, 2, 3 and
 * every other index write false. The call always returns Kotlin's Unit, so the object can stand
 * wherever a no-argument function is expected.
 */
package app.settings2;

import app.blindspot.callbacks.NoArgFunction;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class BoolStateSetter implements NoArgFunction {
    /**
     * Set once in the constructor and read only by the switch in invoke, so one instance always
     * writes the same value.
     */
    public final int index;
    public final MutableState state;

    public BoolStateSetter(MutableState state, int index) {
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final Unit unit = Unit.INSTANCE;
        final MutableState state = this.state;
        // For example, an instance built with index 5 sets the state to true on every call, and
        // one built with index 9 reaches the default branch and sets false.
        switch (index) {
            case 0 -> {
                state.setValue(Boolean.TRUE);
                return unit;
            }
            case 1 -> {
                state.setValue(Boolean.FALSE);
                return unit;
            }
            case 2 -> {
                state.setValue(Boolean.FALSE);
                return unit;
            }
            case 3 -> {
                state.setValue(Boolean.FALSE);
                return unit;
            }
            case 4 -> {
                state.setValue(Boolean.TRUE);
                return unit;
            }
            case 5 -> {
                state.setValue(Boolean.TRUE);
                return unit;
            }
            case 6 -> {
                state.setValue(Boolean.TRUE);
                return unit;
            }
            default -> {
                state.setValue(Boolean.FALSE);
                return unit;
            }
        }
    }
}
