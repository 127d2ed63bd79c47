/*
 * Press feedback: dims a view to 60% opacity on touch down and restores full opacity on up or
 * cancel. It always returns false, so the view still receives the events.
 */
package app.cover;

import android.view.MotionEvent;
import android.view.View;

public final class ViewAlphaTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN; the 1 and 3 below are ACTION_UP and ACTION_CANCEL.
        if (event.getAction() == 0) {
            view.setAlpha(0.6f);
            return false;
        }
        if (event.getAction() == 1 || event.getAction() == 3) {
            view.setAlpha(1.0f);
            return false;
        }
        return false;
    }
}
