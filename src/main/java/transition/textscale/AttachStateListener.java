/*
 * A one-shot attach listener: on the first attach it unregisters itself, then asks InsetsRequester
 * to apply insets to the view. Detach events are ignored.
 */
package transition.textscale;

import view.InsetsRequester;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // Unregistering before the request keeps later re-attaches from repeating it.
        view.removeOnAttachStateChangeListener(this);
        InsetsRequester.requestApply(view);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View v) {
    }
}
