/*
 * Sends a view's back key to the PillWindow's onBack callback.
 */
package app.split;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {

    public final PillWindow owner;

    public BackKeyListener(PillWindow pillWindow) {
        this.owner = pillWindow;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK: down and up are both consumed, but onBack runs only on
        // ACTION_UP (1); canceled events pass through.
        if (!keyEvent.isCanceled() && i == 4) {
            if (keyEvent.getAction() == 1) {
                this.owner.onBack.invoke();
            }
            return true;
        }
        return false;
    }
}
