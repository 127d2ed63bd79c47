/*
 * Receives a value from a settings control, writes it to the matching setter on
 * OverlaySettingsView.prefs and then calls settingsStore. kind picks the setter: 0 accent color, 1
 * controls plus progress, 2 cover, 3 auto-hide, 4 panel width, 5 font size, 6 shadow, and any
 * other kind bold text.
 */
package app.cover;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ControllerValueListener implements Function1 {
    public final int kind;
    public final OverlaySettingsView controller;

    public ControllerValueListener(OverlaySettingsView overlaySettingsView, int kind) {
        this.kind = kind;
        this.controller = overlaySettingsView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Kinds 0, 4 and 5 expect an Integer and the rest expect a Boolean. A value of the
                // wrong boxed type throws ClassCastException, and null throws NullPointerException
                // on unboxing.
                int intValue = ((Integer) value).intValue();
                this.controller.prefs.setAccentColor(intValue);
                // settingsStore runs once after each single change, so every setter call is
                // followed by exactly one store call.
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
            case 1:
                // One switch drives both flags, so controls and progress are shown or hidden
                // together.
                boolean enabled = ((Boolean) value).booleanValue();
                this.controller.prefs.setShowControls(enabled);
                this.controller.prefs.setShowProgress(enabled);
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
            case 2:
                boolean enabled2 = ((Boolean) value).booleanValue();
                this.controller.prefs.setShowCover(enabled2);
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
            case 3:
                boolean enabled3 = ((Boolean) value).booleanValue();
                this.controller.prefs.setAutoHide(enabled3);
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
            case 4:
                int intValue2 = ((Integer) value).intValue();
                this.controller.prefs.setPanelWidth(intValue2);
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
            case 5:
                int intValue3 = ((Integer) value).intValue();
                this.controller.prefs.setFontSize(intValue3);
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
            case 6:
                boolean enabled4 = ((Boolean) value).booleanValue();
                this.controller.prefs.setShowShadow(enabled4);
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
            default:
                boolean enabled5 = ((Boolean) value).booleanValue();
                this.controller.prefs.setBoldText(enabled5);
                this.controller.settingsStore.invoke();
                return Unit.INSTANCE;
        }
    }
}
