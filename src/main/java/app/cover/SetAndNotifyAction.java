/*
 * Deferred action that applies a chosen color. It sets the picker to value, stores value as the
 * background color for kind 0 or as the text color for any other kind, calls settingsStore and
 * returns to page 0.
 */
package app.cover;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetAndNotifyAction implements Function0 {
    public final int kind;
    public final ColorPickerState colorState;
    public final int value;
    /**
     * true selects the alternate (setAlt…) color preference and false the normal one; nothing here
     * changes any view's visibility.
     */
    public final boolean visible;
    public final OverlaySettingsView controller;

    public SetAndNotifyAction(ColorPickerState colorPickerState, int value, boolean visible, OverlaySettingsView overlaySettingsView, int kind) {
        this.kind = kind;
        this.colorState = colorPickerState;
        this.value = value;
        this.visible = visible;
        this.controller = overlaySettingsView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.colorState.setColor(this.value);
                if (this.visible) {
                    this.controller.prefs.setAltBackgroundColor(this.value);
                } else {
                    this.controller.prefs.setBackgroundColor(this.value);
                }
                this.controller.settingsStore.invoke();
                // Page 0 is shown last, after the color is stored and settingsStore has run.
                this.controller.showPage(0);
                return Unit.INSTANCE;
            default:
                this.colorState.setColor(this.value);
                if (this.visible) {
                    this.controller.prefs.setAltTextColor(this.value);
                } else {
                    this.controller.prefs.setTextColor(this.value);
                }
                this.controller.settingsStore.invoke();
                this.controller.showPage(0);
                return Unit.INSTANCE;
        }
    }
}
