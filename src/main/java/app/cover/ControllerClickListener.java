/*
 * Click handler for OverlaySettingsView whose branch depends on kind. Both branches read the
 * controller's pendingCallback when the click happens, not when the listener is built.
 */
package app.cover;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ControllerClickListener implements View.OnClickListener {
    public final int kind;
    public final OverlaySettingsView controller;

    public ControllerClickListener(OverlaySettingsView overlaySettingsView, int kind) {
        this.kind = kind;
        this.controller = overlaySettingsView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Kind 0: a pending callback, if one is set, replaces the default of going back to
                // page 0.
                Function0 clickCallback = this.controller.pendingCallback;
                if (clickCallback != null) {
                    clickCallback.invoke();
                    return;
                } else {
                    this.controller.showPage(0);
                    return;
                }
            default:
                // Other kinds run the pending callback when it is present and then call
                // touchHandler in every case.
                Function0 clickCallback2 = this.controller.pendingCallback;
                if (clickCallback2 != null) {
                    clickCallback2.invoke();
                }
                this.controller.touchHandler.invoke();
                return;
        }
    }
}
