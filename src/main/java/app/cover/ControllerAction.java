/*
 * Deferred action for OverlaySettingsView, chosen by kind. Kinds 0 to 2 return to page 0, kind 3
 * stores the "capsule" shape and any other kind stores "rect". In the shape cases, prefs changes
 * first, then settingsStore runs, and only then is page 4 shown.
 */
package app.cover;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ControllerAction implements Function0 {
    public final int kind;
    public final OverlaySettingsView controller;

    public ControllerAction(OverlaySettingsView overlaySettingsView, int kind) {
        this.kind = kind;
        this.controller = overlaySettingsView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.controller.showPage(0);
                return Unit.INSTANCE;
            case 1:
                this.controller.showPage(0);
                return Unit.INSTANCE;
            case 2:
                this.controller.showPage(0);
                return Unit.INSTANCE;
            case 3:
                this.controller.prefs.setShape("capsule");
                this.controller.settingsStore.invoke();
                this.controller.showPage(4);
                return Unit.INSTANCE;
            default:
                this.controller.prefs.setShape("rect");
                this.controller.settingsStore.invoke();
                this.controller.showPage(4);
                return Unit.INSTANCE;
        }
    }
}
