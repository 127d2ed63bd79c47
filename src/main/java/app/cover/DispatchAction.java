/*
 * Deferred action keyed by kind, with untyped payload and extra. Kind 0 applies value as the
 * accent color to the picker and prefs, calls settingsStore and returns to page 0. Kind 1 runs a
 * regex search and returns its match. Other kinds set a MutableState to false and pass value to a
 * callback.
 */
package app.cover;

import app.automation.ui.AutomationState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;
import kotlin.text.Regex;

import java.util.List;

public final class DispatchAction implements Function0 {
    public final int kind;
    public final Object payload;
    public final int value;
    public final Object extra;

    public DispatchAction(int value, int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Always kind 1: searches input for pattern starting at startIndex.
     */
    public DispatchAction(Regex pattern, String input, int startIndex) {
        this.kind = 1;
        this.payload = pattern;
        this.extra = input;
        this.value = startIndex;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object payload = this.payload;
        int value = this.value;
        Object extra = this.extra;
        switch (this.kind) {
            case 0:
                ((ColorPickerState) payload).setColor(value);
                ((OverlaySettingsView) extra).prefs.setAccentColor(value);
                ((OverlaySettingsView) extra).settingsStore.invoke();
                ((OverlaySettingsView) extra).showPage(0);
                return unit;
            case 1:
                String input = (String) extra;
                // Returns the MatchResult, or null when nothing matches from index value onward,
                // so this case alone returns something other than Unit. A start index outside
                // 0..input.length throws IndexOutOfBoundsException.
                return ((Regex) payload).find(input, value);
            default:
                MutableState state = (MutableState) extra;
                // reading the field makes sure AutomationState is initialized
                List items = AutomationState.items;
                // The state is set to false before the callback runs, so the callback already sees
                // it cleared.
                state.setValue(Boolean.FALSE);
                // value is boxed because Function1 takes and passes Object.
                Integer boxed = value;
                ((Function1) payload).invoke(boxed);
                return unit;
        }
    }
}
